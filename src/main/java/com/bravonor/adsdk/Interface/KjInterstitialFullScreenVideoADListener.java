package com.bravonor.adsdk.Interface;

/**
 * 全屏视频插屏监听
 */
public interface KjInterstitialFullScreenVideoADListener {

    /** 加载并渲染完成 */
    void onAdLoadComplete();

    /** 展示 */
    void onAdShow();

    /** 关闭 */
    void onAdDismiss();

    /** 点击 */
    void onAdClick();

    /** 请求或渲染失败 */
    void onFailed(String msg);

    /** 视频播放完成 */
    void onVideoComplete();
}
