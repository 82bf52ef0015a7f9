/*
 * Wraps one private SharedPreferences file for app settings. Style and font scale are also cached
 * in static fields. Each put writes the file with commit and updates the cache, and each get reads
 * the file only while the cache is empty. getStyleResId turns a style letter into a theme
 * resource. The remaining helpers read and write typed values by key with a caller-given default,
 * except getPreference, whose default is fixed.
 */
package com.veldavia.pickle.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalor.ui.R;

public class PrefUtil {

    public static final String IS_FIRST = "isFirst";
    public static final String LAST_VERSION = "last_version";
    /**
     * Name of the shared preferences file behind every method here.
     */
    private static String SCHEME = "pref_cham";
    /**
     * Per-process caches, null until their first read or write.
     */
    private static String style, fontScale;

    public static void putStyle(Context c, String _style) {
        SharedPreferences pref = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("style", _style);
        // commit writes synchronously before returning, so the file holds the value before the
        // cache changes.
        editor.commit();

        style = _style;
    }

    public static String getStyle(Context c) {
        // An empty string counts as unset, so a stored '' is re-read from the file on every call.
        // With nothing stored, the style is 'a'.
        if (TextUtils.isEmpty(style)) {
            style = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE).getString("style", "a");
            return style;
        }

        return style;
    }

    public static int getStyleResId(String style) {
        // Any value other than 'a' to 'h', null included, falls back to AppTheme, the same theme
        // as 'a'.
        int resId = R.style.AppTheme;
        if ("a".equals(style)) {
            resId = R.style.AppTheme;
        } else if ("b".equals(style)) {
            resId = R.style.AppThemeB;
        } else if ("c".equals(style)) {
            resId = R.style.AppThemeC;
        } else if ("d".equals(style)) {
            resId = R.style.AppThemeD;
        } else if ("e".equals(style)) {
            resId = R.style.AppThemeE;
        } else if ("f".equals(style)) {
            resId = R.style.AppThemeF;
        } else if ("g".equals(style)) {
            resId = R.style.AppThemeG;
        } else if ("h".equals(style)) {
            resId = R.style.AppThemeH;
        }
        return resId;
    }

    public static void putFontScale(Context c, String _fontScale) {
        SharedPreferences pref = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("fontScale", _fontScale);
        editor.commit();

        fontScale = _fontScale;
    }

    public static String getFontScale(Context c) {
        if (TextUtils.isEmpty(fontScale)) {
            // Falls back to 'm' when no font scale was ever stored.
            fontScale = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE).getString("fontScale", "m");
            return fontScale;
        }

        return fontScale;
    }

    public static void putPreference(Context c, String key, String value) {
        SharedPreferences pref = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPreference(Context c, String key) {
        // Every key defaults to 'a' here, whatever it holds.
        return c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE).getString(key, "a");
    }

    public static boolean getBoolean(Context c, String key, boolean defaultValue) {
        // As with any SharedPreferences getter, reading a key that was stored with another type
        // throws ClassCastException.
        return c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        SharedPreferences pref = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(Context c, String key, long value) {
        SharedPreferences pref = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context c, String key, long defaultValue) {
        return c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences pref = c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context c, String key, int defaultValue) {
        return c.getSharedPreferences(SCHEME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
