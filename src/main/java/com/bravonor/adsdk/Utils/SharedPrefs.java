/*
 * Stores single string values in the SDK's own private SharedPreferences file.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;

/**
 * 广告SDK的本地存储
 */
public class SharedPrefs {
    /** 存储文件名 */
    public static final String NAME = "bravonor_adsdk";

    /** 保存一个字符串 */
    public static void put(Context context, String key, String value) {
        // apply commits in memory at once and writes to disk asynchronously, so a failed write is
        // not reported to the caller.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
