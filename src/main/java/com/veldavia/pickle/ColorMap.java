/*
 * Maps a style letter to a table of nine colour ints, one per UI role, so views can ask for a
 * colour by style and role. init must run before getColor, since the table starts empty.
 */
package com.veldavia.pickle;

import java.util.HashMap;

public class ColorMap {
    public static final int HIGHLIGHT_TEXT_BG = 0xFFFFEB66;
    public static final int HIGHLIGHT_TEXT_BG_DARK = 0xFF000000;

    /**
     * Role indexes into each style's array, from 0 to 8. The array order in init must follow them.
     */
    public static int ACTIONBAR_BG = 0;
    public static int STATUSBAR_BG = 1;
    public static int ACTIONBAR_TEXT = 2;
    public static int MEMOLIST_BG = 3;
    public static int MEMO_TEXT = 4;
    public static int ACTIONBAR_ICON = 5;
    public static int TAG_COLOR = 6;
    public static int BOTTOM_BG = 7;
    public static int NAV_BG = 8;

    private static HashMap<String, int[]> map = new HashMap<String, int[]>();

    public static void init() {
        // Keys 'a' to 'h' are the same letters PrefUtil.getStyleResId maps to themes. Calling init
        // again just replaces the arrays.
        map.put("a", new int[] { 0xFF96C943, 0xFF4A92BB, 0xFFFFFFFF, 0xFFF7F7F7, 0xFF000000, 0xFFFFFFFF, 0xFF73B332, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("b", new int[] { 0xFFFFB703, 0xFF7DABB3, 0xFFFFFFFF, 0xFFF5F5F5, 0xFF000000, 0xFFFFFFFF, 0xFFED9600, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("c", new int[] { 0xFFFE6C6F, 0xFF000000, 0xFFFFFFFF, 0xFFF4F4F4, 0xFF000000, 0xFFFFFFFF, 0xFFF2575A, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("d", new int[] { 0xFFEC2028, 0xFFC28F27, 0xFFFFFFFF, 0xFFF2F2F2, 0xFF000000, 0xFFFFFFFF, 0xFFEC2028, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("e", new int[] { 0xFF54B5EE, 0xFFC6565B, 0xFFFFFFFF, 0xFFECF0F5, 0xFF000000, 0xFFFFFFFF, 0xFF1E9EEA, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("f", new int[] { 0xFF6EB7C2, 0xFFB71B27, 0xFFFFFFFF, 0xFFEDEFF0, 0xFF000000, 0xFFFFFFFF, 0xFF15A6BD, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("g", new int[] { 0xFF253753, 0xFF514795, 0xFFFFFFFF, 0xFFE1E5E7, 0xFF000000, 0xFFFFFFFF, 0xFFEE1371, 0xFFFFFFFF, 0xFFFFFFFF });
        map.put("h", new int[] { 0xFF687380, 0xFF696D72, 0xFFFFFFFF, 0xFF172027, 0xFFEBEBEB, 0xFFFFFFFF, 0xFF54B5EE, 0xFF34393E, 0xFF3F4752 });
    }

    public static int getColor(String style, int type) {
        // An unknown style, or a call before init, makes map.get return null and throws
        // NullPointerException. A type outside 0 to 8 throws ArrayIndexOutOfBoundsException.
        return map.get(style)[type];
    }
}
