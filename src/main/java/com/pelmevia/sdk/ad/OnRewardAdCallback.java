package com.pelmevia.sdk.ad;

/**
 * 激励视频回调
 */
public interface OnRewardAdCallback {

    /** 加载成功 */
    void onAdLoadSuccess();

    /** 加载或展示失败 */
    void onAdFail(int code, String msg);

    /** 展示 */
    void onAdShow();

    /** 视频播放完成 */
    void onAdVideoPlayComplete();

    /** 发放奖励 */
    void onReward();

    /** 关闭 */
    void onAdClose();

    /** 点击 */
    void onAdClick();
}
