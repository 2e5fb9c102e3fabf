/*
 * Loads one template ad from the Pangle (bytedance openadsdk) SDK, sized to fill the screen, and
 * shows it as a full-screen layer over the activity's content. loadInterstitialAd requests the ad
 * and asks it to render; the interaction listener stores the rendered view in mAdView and reports
 * onAdLoadComplete. showInterstitialAd only works after that callback has run. It wraps mAdView in
 * the close-button layout and adds it over the content; tapping close removes the layer and
 * reports onAdDismiss. SDK events reach the caller's listener through two listener fields.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 全屏视频插屏：穿山甲模板广告按屏幕大小加载，展示时盖在界面上，点关闭移除
 */
public class KjInterstitialFullScreenVideoAd {
    /**
     * Log tag used when show is called before rendering has finished.
     */
    private static final String TAG = "KjInterstitialFullScreenVideoAd";
    private Activity mActivity;
    private String mAdId;
    /**
     * Receives every callback; it must not be null, because the callbacks call it without
     * checking.
     */
    private KjInterstitialFullScreenVideoADListener mListener;
    /** 渲染好的广告view，未加载完成时为null */
    private View mAdView;

    public KjInterstitialFullScreenVideoAd(Activity activity, String adId, KjInterstitialFullScreenVideoADListener listener) {
        mActivity = activity;
        mAdId = adId;
        mListener = listener;
    }

    /**
     * 加载广告，渲染完成后回调onAdLoadComplete
     */
    public void loadInterstitialAd() {
        // Clears any earlier rendered view, so a show call made while this load is still running
        // does nothing instead of showing the old ad.
        mAdView = null;
        // The accepted size is the whole screen in dp (for example 1080x2340 px at density 3.0
        // gives 360x780 dp), and only one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(DisplayUtils.getScreenWidthDp(mActivity), DisplayUtils.getScreenHeightDp(mActivity))
                .setAdCount(1)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // The code from onError is dropped; the listener only gets the message.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mListener.onFailed(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A successful load with no ads is reported through the same onFailed path as a
                // request error.
                if (ads == null || ads.isEmpty()) {
                    mListener.onFailed("ad is null!");
                    return;
                }
                // Only the first ad is used; the slot asks for one anyway.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(mInteractionListener);
                ad.setVideoAdListener(mVideoListener);
                // Rendering happens asynchronously, and its result arrives in onRenderSuccess or
                // onRenderFail on mInteractionListener, which were attached just before.
                ad.render();
            }
        });
    }

    /**
     * 展示已加载的广告；未加载完成时不展示
     */
    public void showInterstitialAd() {
        // mAdView is set only in onRenderSuccess, so this rejects calls before rendering and calls
        // during a new load.
        if (mAdView == null) {
            Log.d(TAG, "showInterstitialAd: 广告未加载完成");
            return;
        }
        final View layer = LayoutInflater.from(mActivity).inflate(R.layout.bravonor_adsdk_video, null);
        // A view can have only one parent. When the ad is shown a second time, it must be detached
        // from the previous layer before addView, or addView throws IllegalStateException.
        if (mAdView.getParent() != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        ((ViewGroup) layer.findViewById(R.id.fl_ad_container)).addView(mAdView);
        // The close button removes only this layer. It then reports dismissal, and mAdView is
        // kept, so a later show can reuse the same rendered ad.
        layer.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layer.getParent() != null) {
                    ((ViewGroup) layer.getParent()).removeView(layer);
                }
                mListener.onAdDismiss();
            }
        });
        // addContentView places the layer above the existing content at full size rather than
        // replacing it.
        mActivity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Maps express-ad interaction events to the caller's listener; onRenderSuccess is the step
     * that makes the ad showable.
     */
    private final TTNativeExpressAd.ExpressAdInteractionListener mInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            mListener.onAdClick();
        }

        @Override
        public void onAdShow(View view, int type) {
            mListener.onAdShow();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            mListener.onFailed(msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Stores the rendered view before notifying the caller, so a show call made inside
            // onAdLoadComplete already finds it.
            mAdView = view;
            mListener.onAdLoadComplete();
        }
    };

    /**
     * Only video completion is passed on; all other video events are ignored.
     */
    private final TTNativeExpressAd.ExpressVideoAdListener mVideoListener = new TTNativeExpressAd.ExpressVideoAdListener() {
        @Override
        public void onVideoLoad() {
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
        }

        @Override
        public void onVideoAdStartPlay() {
        }

        @Override
        public void onVideoAdContinuePlay() {
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
        }

        @Override
        public void onVideoAdComplete() {
            mListener.onVideoComplete();
        }

        @Override
        public void onVideoAdPaused() {
        }

        @Override
        public void onClickRetry() {
        }
    };
}
