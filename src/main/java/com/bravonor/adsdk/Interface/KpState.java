package com.bravonor.adsdk.Interface;

/**
 * 开屏广告源的加载结果
 */
public interface KpState {

    /** @param state "success" 或 "error" */
    void onAdLoaded(String state, String tagOne, String tagTwo);
}
