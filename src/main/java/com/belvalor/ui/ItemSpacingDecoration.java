/*
 * Adds spacing beside each RecyclerView item, with a wider gap at the list's outer ends and a
 * narrower one between items. getItemOffsets chooses which side of outRect to fill from the
 * orientation given at construction.
 */
package com.belvalor.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import com.veldavia.pickle.util.ScreenUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int itemSpacing;
    private final int orientation;

    /**
     * Both spacings are fixed once here by converting 10 dp and 5 dp to pixels for the given
     * context.
     */
    public ItemSpacingDecoration(Context c, int orientation) {

        edgeSpacing = ScreenUtils.dpToPx(c, 10.0F);
        itemSpacing = ScreenUtils.dpToPx(c, 5.0F);

        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // First item in the recyclerview
        if (parent.getChildLayoutPosition(view) == 0) {
            // Only the left and right insets are ever set; top and bottom stay as passed in.
            if (orientation == LinearLayout.VERTICAL) {
                outRect.right = edgeSpacing;
            } else {
                outRect.left = edgeSpacing;
            }
        } else {
            if (orientation == LinearLayout.VERTICAL) {
                outRect.right = itemSpacing;
            } else {
                outRect.left = itemSpacing;
            }
        }

        // Last item in the recyclerview
        if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // Runs after the leading gap is set, so the last item keeps it too: with three
            // horizontal items, item 0 gets left 10dp, item 1 left 5dp, item 2 left 5dp and right
            // 10dp; a lone item gets 10dp on both sides.
            if (orientation == LinearLayout.VERTICAL) {
                outRect.left = edgeSpacing;
            } else {
                outRect.right = edgeSpacing;
            }
        }
    }
}
