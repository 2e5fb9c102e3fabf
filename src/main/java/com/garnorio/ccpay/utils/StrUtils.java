/*
 * Turns null and the exact lowercase text null into an empty string; other casings pass through
 * unchanged.
 */
package com.garnorio.ccpay.utils;

/**
 * 字符串工具
 */
public class StrUtils {

    /** null或"null"转为空串 */
    public static String changeNullStr(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }
}
