/*
 * Returns Build.DISPLAY, the ROM's display build string, or an empty string when it is null.
 */
package com.garnorio.ccpay.utils;

import android.os.Build;

/**
 * 系统属性
 */
public class BuildPropertiesUtils {

    /** 系统UI版本（ROM的显示版本） */
    public static String getSystemUiVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
