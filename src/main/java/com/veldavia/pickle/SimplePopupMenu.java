/*
 * Shows a title-less dialog holding a vertical list of text menu items added at run time. The
 * window is 64 dp narrower than the screen and only as tall as its items, and touching outside it
 * dismisses it. addMenu puts a thin divider before every item but the first and counts the items.
 * removeMenu keeps the dividers paired with that count, and show does nothing while the count is
 * zero.
 */
package com.veldavia.pickle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalor.ui.R;
import com.veldavia.pickle.util.ScreenUtils;

public class SimplePopupMenu extends Dialog {
    private LinearLayout mRootLayout;
    private int mMenuCount;

    public SimplePopupMenu(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_popup_menu, null);
        setContentView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 64);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        mMenuCount = 0;
        setCanceledOnTouchOutside(true);
    }

    @SuppressWarnings("deprecation")
    public TextView addMenu(String title, View.OnClickListener listener) {
        // Children alternate item, divider, item, so n items use 2n - 1 children.
        if (mMenuCount > 0) {
            ImageView divider = new ImageView(getContext());
            divider.setBackgroundColor(Color.parseColor("#e6e6e6"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 0.5f));
            divider.setLayoutParams(lp);
            mRootLayout.addView(divider);
        }

        TextView menu = new TextView(getContext());
        menu.setGravity(Gravity.CENTER);
        menu.setTextColor(Color.BLACK);
        menu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        menu.setBackgroundResource(R.drawable.selector_popup_menu);
        menu.setOnClickListener(listener);
        menu.setText(title);
        // Each item is 53 dp tall and fills the width. The TextView is returned so the caller can
        // later change it or pass it to removeMenu.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 53));
        menu.setLayoutParams(lp);
        mRootLayout.addView(menu);
        mMenuCount++;
        return menu;
    }

    public int getMenuCount() {
        return mMenuCount;
    }

    @Override
    public void show() {
        // An empty menu is never shown, so items can be added conditionally and show called
        // unconditionally.
        if (mMenuCount > 0) {
            super.show();
        }
    }

    /**
     * Removes the given item view with its divider: the one before it, or after it for the first
     * item. A null argument does nothing.
     */
    public void removeMenu(TextView menu) {
        if (menu != null) {
            int index = mRootLayout.indexOfChild(menu);
            if (mMenuCount > 1) {
                // With children [A, divider, B], removing B at index 2 drops index 1 first, and
                // removing A at index 0 also drops index 1. A lone item has no divider. The menu
                // passed in must be one that addMenu returned for this popup.
                mRootLayout.removeViewAt(index > 0 ? index - 1 : index + 1);
            }
            mRootLayout.removeView(menu);
            mMenuCount--;
        }
    }
}
