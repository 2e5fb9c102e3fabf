package com.pelmevia.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.pelmevia.sdk.callOtherApp.CheckAppCallBack;

/**
 * 广告策略：每个渠道一个实现
 */
public interface AdStrategy {

    /** 渠道名 */
    String getSDKChannel();

    /** 初始化广告 */
    void init(Activity activity, String appId, String appKey);

    /** 登录 */
    void login(Activity activity);

    /** 权限申请结果 */
    PermissionsCheck onRequestPermissionsResult(Context context, int requestCode);

    /** 检查并申请权限 */
    boolean checkAndRequestPermissions(Activity activity);

    /** 加载激励视频 */
    void loadRewardVideoAd(Activity activity, String adId, OnRewardAdCallback callback);

    /** 展示激励视频 */
    void showRewardVideoAd(Activity activity, OnRewardAdCallback callback);

    /** 加载插屏 */
    void loadInterstitialAd(Activity activity, String adId, OnInterstitialCallback callback);

    /** 展示插屏 */
    void showInterstitialAd(Activity activity, OnInterstitialCallback callback);

    /** 加载半屏插屏 */
    void loadHalfInterstitialAd(Activity activity, String adId, OnHalfInterstitialCallback callback);

    /** 展示半屏插屏 */
    void showHalfInterstitialAd(Activity activity, OnHalfInterstitialCallback callback);

    /** 跳转休闲专题 */
    boolean jumpLeisureSubjectSDK(Activity activity, CheckAppCallBack callBack);

    /** 退出游戏，返回true表示由渠道处理 */
    boolean exitGame(Activity activity, ExitGameCallBack callBack);
}
