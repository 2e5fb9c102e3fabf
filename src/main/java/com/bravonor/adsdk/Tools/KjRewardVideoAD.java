/*
 * Exposes a rewarded-video API on top of KjInterstitialFullScreenVideoAd by translating that
 * class's callbacks into RewardVideoADListener calls. load must be called before show. Render
 * completion counts as both loaded and cached, and video completion counts as both play-complete
 * and reward-verified. The reward therefore depends only on the video finishing, with no separate
 * server check.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;

import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;

/**
 * 激励视频：全屏视频广告，视频播完即发奖励
 */
public class KjRewardVideoAD {
    private Activity mActivity;
    private String mAdId;
    private RewardVideoADListener mListener;
    /** 当前加载的全屏视频，destroy后为null */
    private KjInterstitialFullScreenVideoAd mVideoAd;

    /**
     * @param isOrientation 横竖屏观看设置；广告按当前屏幕加载，横竖屏随界面
     */
    public KjRewardVideoAD(Activity activity, String adId, RewardVideoADListener listener, boolean isOrientation) {
        mActivity = activity;
        mAdId = adId;
        mListener = listener;
    }

    /** 加载一条新的广告 */
    public void load() {
        // Each load builds a new wrapper and drops the previous one, so callbacks still pending
        // from the old load go to an instance that is no longer referenced here.
        mVideoAd = new KjInterstitialFullScreenVideoAd(mActivity, mAdId, new KjInterstitialFullScreenVideoADListener() {
            @Override
            public void onAdLoadComplete() {
                // Both events fire together once rendering succeeds, in this order, so the caller
                // may show the ad from either one.
                mListener.videoLoadSuccess();
                mListener.videoCached();
            }

            @Override
            public void onAdShow() {
                mListener.videoADShow();
            }

            @Override
            public void onAdDismiss() {
                mListener.videoAdClose();
            }

            @Override
            public void onAdClick() {
                mListener.videoADClick();
            }

            @Override
            public void onFailed(String msg) {
                mListener.videoAdFailed(msg);
            }

            @Override
            public void onVideoComplete() {
                // Play completion is reported first and is then taken as a verified reward.
                mListener.videoPlayComplete();
                mListener.videoRewardVerify();
            }
        });
        mVideoAd.loadInterstitialAd();
    }

    /** 展示已加载的广告 */
    public void show() {
        // Does nothing before the first load or after destroy; the wrapper itself also does
        // nothing if rendering has not finished.
        if (mVideoAd != null) {
            mVideoAd.showInterstitialAd();
        }
    }

    /** 释放已加载的广告，之后需重新load */
    public void destroy() {
        mVideoAd = null;
    }
}
