/*
 * Small UI helpers: a custom-layout toast, showing and hiding the soft keyboard, and sizing an
 * ImageView to fit a square bound while keeping its aspect ratio.
 */
package com.veldavia.pickle.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalor.ui.MainApplication;
import com.belvalor.ui.R;

public class UiHelper {

    /**
     * Inflates layout_toast with no parent and puts message in its txtToast view; the toast is
     * centered vertically, offset 100 px down, and returned so the caller can cancel it.
     */
    public static Toast showToast(final Activity context, String message) {
        final View layout = context.getLayoutInflater().inflate(R.layout.layout_toast, null);
        final TextView text = (TextView) layout.findViewById(R.id.txtToast);

        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
        toast.setView(layout);
        toast.show();
        return toast;
    }

    /**
     * True only when the activity had a focused view attached to a window and the hide request was
     * sent, not whether a keyboard was actually showing.
     */
    public static boolean hideKeyboard(Activity context) {
        boolean result = false;
        if (context != null) {
            View view = context.getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binder, 0);
                    result = true;
                }
            }
        }

        return result;
    }

    public static void showKeyboard(Context context, final View view) {
        // Focus comes first because showSoftInput works on the view holding input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * maxSize is in dp; the longer side gets that size in pixels and the shorter is scaled by
     * integer division, e.g. 400x800 with maxSize 100 at density 2 gives base 200, width 100,
     * height 200. Square images take the else branch and get base by base; zero sizes or a null
     * view change nothing.
     */
    public static void resizeImageView(ImageView imgView,
                                       int orgWidth, int orgHeight, int maxSize) {

        int resizeBase = ScreenUtils.dpToPx(MainApplication.getInstance(), maxSize);
        int resizeWidth = resizeBase;
        int resizeHeight = resizeBase;

        if (imgView == null || orgWidth == 0 || orgHeight == 0) {
            return;
        }

        if (orgWidth < orgHeight) {
            resizeWidth = (resizeBase * orgWidth) / orgHeight;
        } else {
            resizeHeight = (resizeBase * orgHeight) / orgWidth;
        }

        imgView.getLayoutParams().width = resizeWidth;
        imgView.getLayoutParams().height = resizeHeight;
    }
}
