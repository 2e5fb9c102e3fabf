package com.bravonor.adsdk.Interface;

/**
 * 激励视频监听
 */
public interface RewardVideoADListener {

    /** 广告素材缓存完成，可以展示 */
    void videoCached();

    /** 广告请求或渲染失败 */
    void videoAdFailed(String errorMsg);

    /** 广告数据加载成功 */
    void videoLoadSuccess();

    /** 广告展示 */
    void videoADShow();

    /** 视频播放结束 */
    void videoPlayComplete();

    /** 奖励校验通过 */
    void videoRewardVerify();

    /** 广告关闭 */
    void videoAdClose();

    /** 广告点击 */
    void videoADClick();
}
