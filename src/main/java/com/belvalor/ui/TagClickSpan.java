/*
 * Clickable span for one hashtag that reports the tag text to a listener and draws without an
 * underline.
 */
package com.belvalor.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.veldavia.pickle.custom.SwipableLayout;

public class TagClickSpan extends ClickableSpan {

    private MemoAdapter.OnTagClickListener listener;
    private String tag;
    private SwipableLayout swipableLayout;

    public TagClickSpan(SwipableLayout swipableLayout, String tag, MemoAdapter.OnTagClickListener listener) {
        this.tag = tag;
        this.swipableLayout = swipableLayout;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            Log.d("dev.user", "tagclick");
            if (swipableLayout != null) {
                // A null listener or layout, an open row or any non-zero swipe direction drops the
                // click.
                if (!swipableLayout.isOpen() && swipableLayout.getSwipeDirection() == 0) {
                    listener.onTagClick(tag);
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Skipping super means ClickableSpan's default link colour isn't applied.
        ds.setUnderlineText(false);
    }
}
