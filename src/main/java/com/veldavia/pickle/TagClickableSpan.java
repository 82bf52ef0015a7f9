/*
 * Makes a tag inside memo text clickable without the default underline, and hands the tag string
 * to a MemoAdapter.TagClickEvent.
 */
package com.veldavia.pickle;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.veldavia.pickle.custom.SwipableLayout;

public class TagClickableSpan extends ClickableSpan {

    private String mTag; // [#] 를 포함한 태그 문자열
    private MemoAdapter.TagClickEvent mTagClickListener;
    private SwipableLayout mSwipableLayout;

    public TagClickableSpan(SwipableLayout swipableLayout, String tag, MemoAdapter.TagClickEvent tagClickListener) {
        mTag = tag;
        mSwipableLayout = swipableLayout;
        mTagClickListener = tagClickListener;
    }

    @Override
    public void onClick(View view) {
        if (mTagClickListener != null) {
            Log.d("jm.lee", "tagclick");
            // The click is dropped when no SwipableLayout was given, when it reports being stuck
            // to the left, or when its swipe direction is not 0.
            if (mSwipableLayout != null && mSwipableLayout.isStuckToTheLeft() == false && mSwipableLayout.getSwipeDirection() == 0)
                mTagClickListener.onTagClick(mTag);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the link colour is not applied and the text keeps the colours of
        // other spans.
        ds.setUnderlineText(false);
    }
}
