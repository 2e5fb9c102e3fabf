/*
 * Callback interface with one no-argument method, onLoginOut, for the logout event.
 */
package com.garnorio.ccsdk;

/**
 * 登出回调（账号需重新登录）
 */
public interface SdkLogoutListener {
    void onLoginOut();
}
