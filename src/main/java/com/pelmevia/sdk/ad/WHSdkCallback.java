/*
 * Receives each SDK event as a single string through its only method.
 */
package com.pelmevia.sdk.ad;

/**
 * SDK事件回调：广告加载完成、发放奖励或错误信息
 */
public interface WHSdkCallback {
    void callback(String message);
}
