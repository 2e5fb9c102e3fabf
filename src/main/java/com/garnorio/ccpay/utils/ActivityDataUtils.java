/*
 * Stores the last payment transaction number in a private SharedPreferences file; reads return an
 * empty string when nothing was saved.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;

/**
 * 界面间保存的数据
 */
public class ActivityDataUtils {
    private static final String FILE_NAME = "ActivityDataUtils";
    private static final String PAY_TN = "pay_tn";

    /** 上一次的订单号 */
    public static String getPayTn(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(PAY_TN, "");
    }

    /** 保存本次订单号 */
    public static void writePayTn(Context context, String tn) {
        // apply writes to disk in the background, but a getPayTn right after in the same process
        // already sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(PAY_TN, tn).apply();
    }
}
