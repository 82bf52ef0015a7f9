/*
 * Adds horizontal gaps around tag items: 10 dp before the first and after the last, and 5 dp
 * before each other item.
 */
package com.veldavia.pickle;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldavia.pickle.Util.UIUtil;

public class BottomTagDecoration extends RecyclerView.ItemDecoration {
    private final int EDGE_SPACE;
    private final int LEFT_SPACE;

    public BottomTagDecoration(Context ctx) {
        EDGE_SPACE = UIUtil.dp2px(ctx, 10);
        LEFT_SPACE = UIUtil.dp2px(ctx, 5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = EDGE_SPACE;
        } else {
            outRect.left = LEFT_SPACE;
        }

        // With three items the left offsets are 10, 5 and 5 dp, and only the third gets 10 dp on
        // its right. A single item gets 10 dp on both sides.
        if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
            outRect.right = EDGE_SPACE;
        }
    }
}
