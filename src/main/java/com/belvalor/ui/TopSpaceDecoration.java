/*
 * Item decoration that adds a fixed top margin in pixels above the first row only, leaving the
 * other rows' offsets unchanged.
 */
package com.belvalor.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private int topMargin;

    public TopSpaceDecoration(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = topMargin;
        }
    }
}
