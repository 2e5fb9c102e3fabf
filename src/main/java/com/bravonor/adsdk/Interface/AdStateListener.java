package com.bravonor.adsdk.Interface;

/**
 * 广告状态上报
 */
public interface AdStateListener {

    /** 展示 */
    void show(String adType, String adId, String adPosition, int index);

    /** 点击 */
    void click(String adType, String adId, String adPosition, int index);

    /** 失败 */
    void error(String adType, String msg, String adSource, String adId, String code, int index);
}
