/*
 * Formats a color int as six hex digits, dropping alpha: 0xFF3366CC gives "#3366CC".
 */
package com.ixverio.lovelywidgetlite.Utils;

public class ColorUtils {
    static public String colorToHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
