package com.pelmevia.sdk.ad;

/**
 * 半屏插屏回调
 */
public interface OnHalfInterstitialCallback {

    /** 加载成功 */
    void onAdLoadSuccess();

    /** 加载或展示失败 */
    void onAdFail(int code, String msg);

    /** 展示 */
    void onAdShow();

    /** 关闭 */
    void onAdClose();

    /** 点击 */
    void onAdClick();
}
