/*
 * Static entry point the game uses for ads, payment, exit and text resources. initActivity must
 * run first: it stores the game's callback, initialises the ad strategy and the pay SDK, the
 * latter with a persistent player id, and preloads a reward video. Reward videos follow a small
 * state machine: a show either uses a loaded ad or records the activity and starts at most one
 * load, and a successful load reports AD_LOADED and then serves any pending show. Every outcome
 * reaches the game as a string through its callback.
 */
package com.pelmevia.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.utils.AppManager;
import com.pelmevia.sdk.ad.AdStrategy;
import com.pelmevia.sdk.ad.ExitGameCallBack;
import com.pelmevia.sdk.ad.OnRewardAdCallback;
import com.pelmevia.sdk.ad.WHSdkCallback;
import com.pelmevia.sdk.ad.cc.CCAdStrategy;
import com.pelmevia.sdk.ad.cc.CCPayStrategy;
import com.pelmevia.sdk.callOtherApp.CheckAppCallBack;
import com.pelmevia.sdk.checkName.CheckNameCallBack;

import java.util.UUID;

/**
 * 发行SDK门面：游戏通过它使用当前渠道（CC）的广告与支付
 */
public class WHSdk {
    private static final String TAG = "WHSdk";
    /** 广告加载完成 */
    public static final String AD_LOADED = "adshows$onload";
    /** 发放奖励 */
    public static final String AD_REWARD = "guanggao$sdk";
    /** 当前渠道的广告策略 */
    private static AdStrategy mAdStrategy = CCAdStrategy.getInstance();
    /** 游戏的回调 */
    private static WHSdkCallback mCallback;
    /** 应用的Context，由WHApplication在启动时交给 */
    static Context mContext;
    /** 激励视频是否已加载 */
    private static boolean mRewardLoaded;
    /** 激励视频是否正在加载 */
    private static boolean mRewardLoading;
    /** 加载完成后是否展示激励视频 */
    private static Activity mShowOnLoad;

    /** 激励视频回调：加载完成、奖励和错误回传游戏 */
    private static final OnRewardAdCallback mRewardCallback = new OnRewardAdCallback() {
        @Override
        public void onAdLoadSuccess() {
            // The flags change before the game hears AD_LOADED, so a show requested from that
            // callback takes the loaded branch.
            mRewardLoading = false;
            mRewardLoaded = true;
            callback(AD_LOADED);
            // The pending activity is cleared before showing, so each pending request is served
            // only once.
            if (mShowOnLoad != null) {
                Activity activity = mShowOnLoad;
                mShowOnLoad = null;
                showRewardVideoAd(activity);
            }
        }

        @Override
        public void onAdFail(int code, String msg) {
            mRewardLoading = false;
            // A failure drops any pending show, so a later successful load will not show an ad
            // nobody asked for; the error code is discarded and only msg is sent.
            mShowOnLoad = null;
            callback(msg);
        }

        // Show, completion, close and click events are not reported to the game.
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoPlayComplete() {
        }

        @Override
        public void onReward() {
            // The only event the game receives while an ad is showing.
            callback(AD_REWARD);
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdClick() {
        }
    };

    /**
     * 初始化：广告策略、支付SDK（玩家的固定id），并预加载激励视频
     */
    public static void initActivity(Activity activity, WHSdkCallback callback) {
        mContext = activity.getApplicationContext();
        mCallback = callback;
        // Initialising again forgets any earlier preloaded ad, so it is not treated as ready.
        mRewardLoaded = false;
        mAdStrategy = CCAdStrategy.getInstance();
        mAdStrategy.init(activity, AppManager.getMetaData(activity, "WH_AD_APP_ID"), AppManager.getMetaData(activity, "WH_AD_APP_KEY"));
        CCPayStrategy.getInstance().initPaySDK(activity, getPlayerId(activity));
        loadRewardVideoAd(activity);
    }

    /** 玩家的固定id：首次生成后保存 */
    private static String getPlayerId(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("WHSdk_SP", Context.MODE_PRIVATE);
        // Kept in private preferences, so the id survives restarts until app data is cleared; an
        // empty value counts as missing and a new random UUID replaces it.
        String playerId = sp.getString("player_id", "");
        if (TextUtils.isEmpty(playerId)) {
            playerId = UUID.randomUUID().toString();
            sp.edit().putString("player_id", playerId).apply();
        }
        return playerId;
    }

    private static void callback(String message) {
        // Events that arrive before initActivity sets a callback are dropped.
        if (mCallback != null) {
            mCallback.callback(message);
        }
    }

    private static void loadRewardVideoAd(Activity activity) {
        // Set before the request, so a strategy that reports success or failure synchronously
        // still leaves the flag cleared.
        mRewardLoading = true;
        mAdStrategy.loadRewardVideoAd(activity, AppManager.getMetaData(activity, "WH_REWARD_AD_ID"), mRewardCallback);
    }

    /** 展示激励视频，未加载时先加载；正在加载时等它完成 */
    public static void showRewardVideoAd(Activity activity) {
        if (mRewardLoaded) {
            // Cleared before showing, so each loaded ad is shown only once and the next call
            // starts a new load.
            mRewardLoaded = false;
            mAdStrategy.showRewardVideoAd(activity, mRewardCallback);
        } else {
            // Calls made while a load is running replace the pending activity and start no extra
            // load: two taps during one load give one show, in the second activity.
            mShowOnLoad = activity;
            if (!mRewardLoading) {
                loadRewardVideoAd(activity);
            }
        }
    }

    /** 退出游戏：渠道不处理时由支付SDK弹出退出框 */
    public static void exitGame(Activity activity, ExitGameCallBack callBack) {
        // A false return means the channel did not handle exit: the game first hears sdkExit, then
        // CCPayStrategy.exitGame is called.
        if (!mAdStrategy.exitGame(activity, callBack)) {
            callBack.exitMode("sdkExit");
            CCPayStrategy.getInstance().exitGame(activity);
        }
    }

    /** 名字是否可用：不能为空白 */
    public static void checkNameIsLegal(Activity activity, String name, CheckNameCallBack callBack) {
        boolean isLegal = name != null && name.trim().length() > 0;
        // Only blankness is checked: a name made of spaces trims to length 0 and fails.
        callBack.callBack(isLegal, isLegal ? "" : "名字不能为空");
    }

    /** 打开应用商店：渠道不处理时打开本应用的商店页 */
    public static void gotoAppStore(Activity activity, CheckAppCallBack callBack) {
        if (mAdStrategy.jumpLeisureSubjectSDK(activity, callBack)) {
            return;
        }
        try {
            // Without an app that handles market links, ActivityNotFoundException reports fail;
            // other exceptions are not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            callBack.callBack("success");
        } catch (ActivityNotFoundException e) {
            callBack.callBack("fail");
        }
    }

    public static String getPrivacyTitle() {
        // mContext must already be set by WHApplication or initActivity, otherwise this throws
        // NullPointerException.
        return mContext.getString(R.string.wh_privacy_title);
    }

    /** 健康游戏忠告 */
    public static String getPlayGameAdvice() {
        return mContext.getString(R.string.wh_play_game_advice);
    }

    /** 用户协议 */
    public static String getUseClauses() {
        return mContext.getString(R.string.wh_use_clauses);
    }

    /** 适龄提示 */
    public static String getAge() {
        return mContext.getString(R.string.wh_age);
    }

    /** 隐私政策 */
    public static String getPrivacyPolicy() {
        return mContext.getString(R.string.wh_privacy_policy);
    }

    /** 付费统计：CC渠道没有统计服务，写入日志 */
    public static void onEventPay(String waresTypeID, String payChannel, String orderAmount) {
        // The three event methods only write to the log.
        Log.i(TAG, "onEventPay: " + waresTypeID + " " + payChannel + " " + orderAmount);
    }

    /** 购买统计 */
    public static void onEventBuy(String waresTypeID, String waresId, String waresNum) {
        Log.i(TAG, "onEventBuy: " + waresTypeID + " " + waresId + " " + waresNum);
    }

    /** 关卡统计 */
    public static void onEventLevel(String waresTypeID, String levelType, String levelNum, String isSuccess) {
        Log.i(TAG, "onEventLevel: " + waresTypeID + " " + levelType + " " + levelNum + " " + isSuccess);
    }
}
