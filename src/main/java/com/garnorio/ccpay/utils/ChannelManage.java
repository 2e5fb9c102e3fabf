/*
 * Reads the channel from manifest meta-data once and caches it in a singleton; later calls return
 * that value whatever context they pass.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;

/**
 * 渠道号，取自manifest的meta-data
 */
public class ChannelManage {
    private static ChannelManage mInstance;
    private final String mChannel;

    private ChannelManage(Context context) {
        // Missing channel meta-data leaves the channel as an empty string.
        mChannel = AppManager.getMetaData(context, "CCPAY_CHANNEL");
    }

    public static ChannelManage getInstance(Context context) {
        synchronized (ChannelManage.class) {
            if (mInstance == null) {
                mInstance = new ChannelManage(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    public String getChannel() {
        return mChannel;
    }
}
