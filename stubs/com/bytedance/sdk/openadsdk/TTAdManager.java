/*
 * Stand-in for the TT ad network (com.bytedance.sdk.openadsdk), written from its callers in this
 * project; not the network's code. Makes the ad loaders and names the stand-in's version.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public String getSDKVersion() {
        return "1.0.0";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
