/*
 * Loads the Noto Sans regular and medium typefaces from assets, at most once each, and hands out
 * the cached instances.
 */
package com.veldavia.pickle.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

public class FontUtil {
    private static Typeface regular = null;
    private static Typeface bold = null;

    public static Typeface getBold(Context context) {
        // On API 19 (KitKat) bold requests get the regular typeface, and the medium file is never
        // loaded.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return getRegular(context);
        } else {
            if (bold == null) {
                bold = Typeface.createFromAsset(context.getAssets(), "fonts/notosans-medium.otf");
            }
            return bold;
        }
    }

    public static Typeface getRegular(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/notosans-regular.otf");
        }
        return regular;
    }
}
