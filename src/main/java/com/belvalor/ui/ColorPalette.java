/*
 * Holds named palettes of nine packed colour ints each, keyed by one-letter strings, and returns
 * one colour by palette key and slot index. initPalettes fills the shared static map, which starts
 * empty, so it must run before getColor.
 */
package com.belvalor.ui;

import java.util.HashMap;

public class ColorPalette {
    /**
     * Slot positions into each palette array; every array added in initPalettes has nine entries,
     * so valid indices run from 0 to 8.
     */
    public static int backgroundIndex = 0;
    public static int surfaceIndex = 1;
    public static int textIndex = 2;
    public static int dividerIndex = 3;
    public static int shadowIndex = 4;
    public static int accentIndex = 5;
    public static int tintIndex = 6;
    public static int highlightIndex = 7;
    public static int borderIndex = 8;
    
    private static HashMap<String,int[]> palettes = new HashMap<>();
    
    /**
     * A repeated call puts new arrays under the same keys, replacing the earlier ones.
     */
    public static void initPalettes(){
        palettes.put("a",new int[]{0xFF96C943, 0xFF4A92BB, 0xFFFFFFFF, 0xFFF7F7F7, 0xFF000000, 0xFFFFFFFF, 0xFF73B332, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("b",new int[]{0xFFFFB703, 0xFF7DABB3, 0xFFFFFFFF, 0xFFF5F5F5, 0xFF000000, 0xFFFFFFFF, 0xFFED9600, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("c",new int[]{0xFFFE6C6F, 0xFF000000, 0xFFFFFFFF, 0xFFF4F4F4, 0xFF000000, 0xFFFFFFFF, 0xFFF2575A, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("d",new int[]{0xFFEC2028, 0xFFC28F27, 0xFFFFFFFF, 0xFFF2F2F2, 0xFF000000, 0xFFFFFFFF, 0xFFEC2028, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("e",new int[]{0xFF54B5EE, 0xFFC6565B, 0xFFFFFFFF, 0xFFECF0F5, 0xFF000000, 0xFFFFFFFF, 0xFF1E9EEA, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("f",new int[]{0xFF6EB7C2, 0xFFB71B27, 0xFFFFFFFF, 0xFFEDEFF0, 0xFF000000, 0xFFFFFFFF, 0xFF15A6BD, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("g",new int[]{0xFF253753, 0xFF514795, 0xFFFFFFFF, 0xFFE1E5E7, 0xFF000000, 0xFFFFFFFF, 0xFFEE1371, 0xFFFFFFFF, 0xFFFFFFFF});
        palettes.put("h",new int[]{0xFF687380, 0xFF696D72, 0xFFFFFFFF, 0xFF172027, 0xFFEBEBEB, 0xFFFFFFFF, 0xFF54B5EE, 0xFF34393E, 0xFF3F4752});
    }
    
    /**
     * A key not added by initPalettes makes get return null and the indexing throw
     * NullPointerException; an index outside 0..8 throws ArrayIndexOutOfBoundsException. For
     * example, getColor("a", textIndex) reads element 2 of palette "a".
     */
    public static int getColor(String paletteKey, int colorIndex){
        return palettes.get(paletteKey)[colorIndex];
    }
}
