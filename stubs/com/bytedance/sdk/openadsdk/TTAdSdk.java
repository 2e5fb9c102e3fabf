/*
 * Stand-in for the TT ad network (com.bytedance.sdk.openadsdk), written from its callers in this
 * project; not the network's code. The network's entry: one ad manager.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static TTAdManager mManager;

    public static synchronized TTAdManager getAdManager() {
        if (mManager == null) {
            mManager = new TTAdManager();
        }
        return mManager;
    }
}
