package com.bravonor.adsdk.Interface;

/**
 * 开屏广告监听
 */
public interface KjSplashAdListener {

    /** 加载完成 */
    void onADLoaded();

    /** 曝光 */
    void onADExposure();

    /** 展示 */
    void onAdShow();

    /** 点击 */
    void onAdClick();

    /** 关闭（跳过、倒计时结束或点击后） */
    void onAdDismiss();

    /** 加载失败 */
    void onFailed(String msg);
}
