package com.pelmevia.sdk.ad;

/**
 * 插屏回调
 */
public interface OnInterstitialCallback {

    /** 加载成功 */
    void onAdLoadSuccess();

    /** 加载或展示失败 */
    void onAdFail(int code, String msg);

    /** 展示 */
    void onAdShow();

    /** 视频播放完成 */
    void onAdVideoPlayComplete();

    /** 关闭 */
    void onAdClose();

    /** 点击 */
    void onAdClick();
}
