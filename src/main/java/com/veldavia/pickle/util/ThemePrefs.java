/*
 * Stores the theme style, font scale and assorted flags in one SharedPreferences file; style and
 * font scale are also cached in static fields so repeat reads skip the file. Saves write
 * synchronously with commit and then refresh the cache, and getThemeResId maps a style letter to a
 * theme resource.
 */
package com.veldavia.pickle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.belvalor.ui.R;

public class ThemePrefs {

    /**
     * All values here share one preference file, opened in private mode.
     */
    private static String prefsName = "pref_cham";

    /**
     * Null or empty means not loaded, so getStyle reads the file; if an empty style is saved, each
     * later read goes back to the file.
     */
    private static String cachedStyle;

    public static void saveStyle(Context context, String style) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("style", style);
        editor.commit();

        cachedStyle = style;
    }

    /**
     * Defaults to a when nothing is stored.
     */
    public static String getStyle(Context context) {
        if (TextUtils.isEmpty(cachedStyle)) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            cachedStyle = sp.getString("style", "a");
            return cachedStyle;
        } else {
            return cachedStyle;
        }
    }

    /**
     * Letters a through h pick their theme; null or any other value falls back to AppTheme, the
     * same as a.
     */
    public static int getThemeResId(String style) {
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

    /**
     * Cached like cachedStyle; getFontScale loads it when empty, defaulting to m.
     */
    private static String cachedFontScale;

    public static void saveFontScale(Context context, String fontScale) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("fontScale", fontScale);
        editor.commit();

        cachedFontScale = fontScale;
    }

    public static String getFontScale(Context context) {
        if (TextUtils.isEmpty(cachedFontScale)) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            cachedFontScale = sp.getString("fontScale", "m");
            return cachedFontScale;
        } else {
            return cachedFontScale;
        }
    }

    /**
     * Boolean and int values skip the caches and go straight to the file on every call, keyed by
     * the caller's string.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveIntPref(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
