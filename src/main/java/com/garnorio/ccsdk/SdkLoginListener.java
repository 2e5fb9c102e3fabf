/*
 * Login callback with three outcomes: success with an SdkUser, cancellation, or a failure message.
 */
package com.garnorio.ccsdk;

/**
 * 登录回调
 */
public interface SdkLoginListener {
    void onLoginSuccess(SdkUser sdkUser);

    void onLoginCancel();

    void onLoginFail(String msg);
}
