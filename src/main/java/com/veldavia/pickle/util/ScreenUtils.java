/*
 * Reads screen size and converts dp to pixels from the resources' display metrics, and plays a
 * scale bounce on a view.
 */
package com.veldavia.pickle.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Truncates toward zero but never lets a positive dp vanish: 0.3 dp at density 2 is 0.6, cast
     * to 0, so 1 is returned; zero and negative dp are returned as cast.
     */
    public static int dpToPx(final Context context, final float dp) {
        int pixel = (int) (dp * context.getResources().getDisplayMetrics().density);
        if (0f < dp && pixel == 0) {
            return 1;
        } else {
            return pixel;
        }
    }

    public static void playBounceAnimation(View animView) {

        // The pivot sits at the center, so the view shrinks to 60% and swells to 140% around its
        // middle before returning to full size over 600 ms, both axes animated together.
        animView.setPivotX(animView.getWidth() / 2);
        animView.setPivotY(animView.getHeight() / 2);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(animView, "scaleX", 1.0f, 0.60f, 1.40f, 1.0f);
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(animView, "scaleY", 1.0f, 0.60f, 1.40f, 1.0f);

        AnimatorSet bounceAnimSet = new AnimatorSet();
        bounceAnimSet.setDuration(600);
        bounceAnimSet.setInterpolator(new OvershootInterpolator());
        bounceAnimSet.playTogether(bounceAnimX, bounceAnimY);
        bounceAnimSet.start();
    }
}
