/*
 * Loads two bundled font assets on first use and keeps each in a static field, so later calls get
 * the same Typeface back; the app-wide face is the medium weight except on KitKat, where the
 * regular face is used instead.
 */
package com.veldavia.pickle.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

public class FontLoader {

    private static Typeface mediumTypeface;
    private static Typeface regularTypeface;

    public static Typeface getAppTypeface(Context c) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return getRegularTypeface(c);
        } else {
            if (mediumTypeface == null) {
                mediumTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/notosans-medium.otf");
            }
            return mediumTypeface;
        }
    }

    public static Typeface getRegularTypeface(Context c) {
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/notosans-regular.otf");
        }
        return regularTypeface;
    }

}
