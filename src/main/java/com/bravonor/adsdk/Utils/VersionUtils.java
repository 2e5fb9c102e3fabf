/*
 * Compares dotted version strings segment by segment as integers, so "1.10" is newer than "1.9".
 * Unlike a string comparison, it treats "1.2" and "1.2.0" as equal.
 */
package com.bravonor.adsdk.Utils;

/**
 * 版本号比较
 */
public class VersionUtils {

    /**
     * 逐段按数字比较，缺少或非数字的段按0算
     *
     * @return v1大于v2为1，相等为0，小于为-1
     */
    public static int compare(String v1, String v2) {
        // The dot is escaped because split takes a regular expression, in which an unescaped dot
        // matches every character.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing segment counts as 0, so comparing "1.2" with "1.2.1" compares 0 with 1 at
            // index 2 and returns -1.
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Trims whitespace before parsing. Non-numeric segments such as "3-beta", and values outside
     * the int range, become 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
