/*
 * Slides a foreground contents view sideways so that a function view is revealed beside it, on the
 * side that matches the locale's layout direction. Touches are watched in onInterceptTouchEvent
 * without being taken from children, and in onTouchEvent when no child took them. Both feed onDrag
 * on move and onRelease on up or cancel. onDrag fixes a direction once movement leaves the touch
 * slop, and it asks the MemoAdapter to keep its list from intercepting while a horizontal drag
 * runs. contentsView, functionView and memoAdapter are dereferenced during every gesture, so they
 * must be set before the first touch.
 */
package com.veldavia.pickle.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.belvalor.ui.MainActivity;
import com.belvalor.ui.MemoAdapter;
import com.veldavia.pickle.util.ScreenUtils;
import com.veldavia.pickle.util.UiHelper;

import java.util.Locale;

/**
 * list item 레이아웃을 swipe 하면 function 레이아웃이 노출되도록 하기 위한 container
 */
public class SwipableLayout extends RelativeLayout {
    /**
     * NONE means no drag has been judged yet. INVALID marks a gesture judged mostly vertical, and
     * it stays set until release.
     */
    private interface SwipeDirection {
        int NONE = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int INVALID = 3;
    }

    private final int touchSlop;
    public View contentsView;
    public View functionView;

    private final int layoutDirection;
    private boolean opened;
    /**
     * This is the opened flag as it stood at the last ACTION_DOWN, so callers can tell a tap that
     * landed on an open row.
     */
    private boolean wasOpenAtDown;

    private int swipeDirection;

    private float deltaX;
    private float deltaY;
    private float downX;
    private float downY;
    private float startX;
    private float lastX;
    private float dragX;

    private MemoAdapter memoAdapter;

    final int animDuration = 300;

    /**
     * This is the furthest the contents may travel, in pixels. It is recomputed in startDragging
     * at the start of each drag.
     */
    private int maxOffset;

    public SwipableLayout(Context context) {
        this(context, null);
    }

    public SwipableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Locale locale = getResources().getConfiguration().locale;
        // Fixed at construction. Every placement and animation branches on this, so a locale
        // change takes effect only for newly built layouts.
        layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The deltas are computed before the switch. On ACTION_DOWN they use the previous
        // gesture's down point, which is why that case zeroes them after updating downX and downY.
        deltaX = event.getX() - downX;
        deltaY = event.getY() - downY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                swipeDirection = SwipeDirection.NONE;
                downX = event.getX();
                downY = event.getY();
                startX = contentsView.getX();
                lastX = downX;
                deltaX = 0;
                deltaY = 0;
                wasOpenAtDown = opened;

                // The cast requires this view to live in a MainActivity context.
                UiHelper.hideKeyboard((MainActivity)getContext());
                break;

            case MotionEvent.ACTION_MOVE:
                onDrag(deltaX, deltaY, event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease(deltaX);
                break;
        }

        // Returning false never steals the gesture from children. This method only observes,
        // moving the views itself while children still receive the events.
        return false;
    }

    /**
     * This is reached when no child consumed the down. Returning true keeps the remaining events
     * of the gesture coming here. ACTION_DOWN was already recorded by the intercept path, and the
     * local deltas leave the fields read by hasMoved untouched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float deltaX = event.getX() - downX;
        float deltaY = event.getY() - downY;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                onDrag(deltaX, deltaY, event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease(deltaX);
                break;
        }

        return true;
    }

    public void setMemoAdapter(MemoAdapter memoAdapter) {
        this.memoAdapter = memoAdapter;
    }

    /**
     * A direction is chosen only when horizontal movement strictly exceeds vertical. For example,
     * dx -30 with dy 10 gives LEFT, while dx 5 with dy 20, or equal magnitudes, gives INVALID.
     */
    private int directionOf(float x1, float y1, float x2, float y2) {
        float deltaX = x2 - x1;
        float deltaY = y2 - y1;

        if( Math.abs(deltaX) > Math.abs(deltaY) ) {
            return deltaX > 0.0f ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
        } else {
            return SwipeDirection.INVALID;
        }
    }

    /**
     * This compares against the x of the previous move event, so zero movement counts as LEFT.
     */
    private int directionFromLastX(float last) {
        return last - lastX > 0.0f ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
    }

    public void setFunctionView(View functionView) {
        this.functionView = functionView;
    }

    public void setContentsView(View contentsView) {
        this.contentsView = contentsView;
    }

    private void startDragging(MotionEvent ev, float dX) {
        dragX = dX;
        swipeDirection = directionOf(downX, downY, ev.getX(), ev.getY());

        // This computes maxOffset. When the space beside the contents is at least the function
        // width, maxOffset is the function width, capped at contents width minus 60. Otherwise it
        // is the part of the function view that does not fit. For example, screen 1080, contents
        // 1000 and function 300 give 80 spare, so the offset is 220. Contents 700 gives 380 spare,
        // so the offset is 300.
        int restPart = ScreenUtils.getScreenWidth(getContext()) - contentsView.getWidth();

        if(restPart >= functionView.getWidth()) {
            if(contentsView.getWidth() - 60 > functionView.getWidth()) {
                maxOffset = functionView.getWidth();
            } else {
                maxOffset = contentsView.getWidth() - 60;
            }
        } else {
            maxOffset = functionView.getWidth() - restPart;
        }

        // The function view starts transparent only when the contents sit at their resting left. A
        // drag that starts from an open row keeps its current alpha.
        if(contentsView.getX() == contentsView.getLeft()) {
            functionView.setAlpha(0.0f);
        }

        Log.d("dev.log", "startDragging..mContents.getX : " + contentsView.getX() + ", left : " + contentsView.getLeft());

        functionView.setVisibility(VISIBLE);
    }

    /**
     * startX is the contents x captured at down. The function view is kept flush against the
     * contents: to their left in RTL, to their right in LTR.
     */
    private void moveContents(float deltaX) {
        if(layoutDirection == LAYOUT_DIRECTION_RTL) {
            contentsView.setX(startX + deltaX);
            functionView.setX((startX + deltaX) - functionView.getWidth());
        } else {
            contentsView.setX(startX + deltaX);
            functionView.setX(startX + contentsView.getWidth() + deltaX);
        }

        Log.d("dev.log", "left : " + contentsView.getLeft() + ", right : " + contentsView.getRight());
    }

    /**
     * The function view fades in by 0.02 per move event while moving toward opening (RIGHT in RTL,
     * LEFT in LTR) and fades out otherwise, clamped to 0..1. From 0 it takes 50 such events to
     * reach full opacity.
     */
    private void updateFunctionAlpha() {
        if(layoutDirection == LAYOUT_DIRECTION_RTL) {
            if(swipeDirection == SwipeDirection.RIGHT) {
                functionView.setAlpha(functionView.getAlpha() + 0.02f >= 1.0f ? 1.0f : functionView.getAlpha() + 0.02f);
            } else {
                functionView.setAlpha(functionView.getAlpha() - 0.02f <= 0.0f ? 0.0f : functionView.getAlpha() - 0.02f);
            }
        } else {
            if(swipeDirection == SwipeDirection.LEFT) {
                functionView.setAlpha(functionView.getAlpha() + 0.02f >= 1.0f ? 1.0f : functionView.getAlpha() + 0.02f);
            } else {
                functionView.setAlpha(functionView.getAlpha() - 0.02f <= 0.0f ? 0.0f : functionView.getAlpha() - 0.02f);
            }
        }
    }

    /**
     * Both branches do the same thing. The function view is hidden and parked at the contents'
     * right edge, and the contents' translationX returns to 0, either by a 300 ms overshoot
     * animation or at once.
     */
    public void close(boolean animate) {
        if(layoutDirection == LAYOUT_DIRECTION_RTL) {
            functionView.setX(contentsView.getRight());
            functionView.setAlpha(0.0f);
            functionView.setVisibility(GONE);
            opened = false;

            if(animate) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(contentsView, "translationX", 0f);
                animator.setInterpolator(new OvershootInterpolator());
                animator.setDuration(animDuration);
                animator.start();
            } else {
                contentsView.setTranslationX(0f);
            }
        } else {
            functionView.setX(contentsView.getRight());
            functionView.setAlpha(0.0f);
            functionView.setVisibility(GONE);
            opened = false;

            if(animate) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(contentsView, "translationX", 0f);
                animator.setInterpolator(new OvershootInterpolator());
                animator.setDuration(animDuration);
                animator.start();
            } else {
                contentsView.setTranslationX(0f);
            }
        }
    }

    /**
     * Both views animate together through three keyframes: from where they are, to 100 px past the
     * open position, then back to it. For example, in LTR with maxOffset 220 the contents go from
     * their current translation to -320 and then to -220. The function view follows one contents
     * width further along.
     */
    private void animateOpen() {
        ObjectAnimator contentsAnimator, functionAnimator;

        if(layoutDirection == LAYOUT_DIRECTION_RTL) {
            startX = maxOffset;
            contentsAnimator = ObjectAnimator.ofFloat(contentsView, "translationX", contentsView.getTranslationX(), startX + 100, startX);
            functionAnimator = ObjectAnimator.ofFloat(functionView, "translationX", contentsView.getTranslationX() - contentsView.getWidth(), startX - contentsView.getWidth() + 100, startX - contentsView.getWidth());
        } else {
            startX = -maxOffset;
            contentsAnimator = ObjectAnimator.ofFloat(contentsView, "translationX", contentsView.getTranslationX(), startX - 100, startX);
            functionAnimator = ObjectAnimator.ofFloat(functionView, "translationX", contentsView.getTranslationX() + contentsView.getWidth(), startX + contentsView.getWidth() - 100, startX + contentsView.getWidth());
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(contentsAnimator, functionAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(animDuration);
        animatorSet.start();
    }

    private void onDrag(final float deltaX, final float deltaY, final MotionEvent ev) {
        // ignore movement within the touch slop until a direction is set
        if(swipeDirection == SwipeDirection.NONE && Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
            return;
        }

        // The first move beyond the slop judges the direction and sizes maxOffset.
        if(swipeDirection == SwipeDirection.NONE) {
            startDragging(ev, deltaX);
        }

        // A vertical gesture hands scrolling back to the list and is ignored until release resets
        // the direction.
        if(swipeDirection == SwipeDirection.INVALID) {
            memoAdapter.setDisallowIntercept(false);
            lastX = ev.getX();
            return;
        }

        float newDelta = deltaX;

        // The drag delta is clamped to ±maxOffset. With maxOffset 220, a delta of -300 becomes
        // -220, while -150 passes unchanged.
        if(!(Math.abs(deltaX) < Math.abs(this.maxOffset))) {
            // limit dragging range
            if(deltaX < 0) {
                newDelta = -this.maxOffset;
            } else {
                newDelta = this.maxOffset;
            }
        }

        // should call after calculation
        swipeDirection = directionFromLastX(ev.getX());

        // At this point swipeDirection holds the direction of the latest step rather than of the
        // whole gesture, and that is what onRelease tests.
        moveContents(newDelta);

        // This keeps the list from scrolling while the row is being dragged horizontally.
        memoAdapter.setDisallowIntercept(true);
        updateFunctionAlpha();

        lastX = ev.getX();
    }

    /**
     * The row opens only when it is closed, the total drag is at least 100 px and the last step
     * moved toward opening. Every other release closes the row, including a tap on an open row and
     * a vertical gesture.
     */
    private void onRelease(float deltaX) {
        if(layoutDirection == LAYOUT_DIRECTION_RTL) {
            if(!(Math.abs(deltaX) < 100) && swipeDirection == SwipeDirection.RIGHT && !opened) {
                //func opened
                animateOpen();
                functionView.setAlpha(1.0f);
                opened = true;
            } else {
                close(true);
            }
        } else {
            if(!(Math.abs(deltaX) < 100) && swipeDirection == SwipeDirection.LEFT && !opened) {
                //func opened
                animateOpen();
                functionView.setAlpha(1.0f);
                opened = true;
            } else {
                close(true);
            }
        }

        // This is reset on every release, so getSwipeDirection reads NONE outside a gesture.
        memoAdapter.setDisallowIntercept(false);
        swipeDirection = SwipeDirection.NONE;
    }

    public boolean isOpen() {
        return opened;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    /**
     * This reads the delta stored by onInterceptTouchEvent, so moves handled only through
     * onTouchEvent do not update it.
     */
    public boolean hasMoved() {
        return Math.abs(this.deltaX) > touchSlop;
    }

    public boolean wasOpenAtDown() {
        return wasOpenAtDown;
    }
}
