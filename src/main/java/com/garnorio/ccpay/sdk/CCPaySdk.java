/*
 * Entry point the host app calls. The Application hooks register lifecycle callbacks that track
 * SDK activities and notify exit observers; init loads the manifest settings and installs a logout
 * handler; setGameUserId quick-registers the game user and stores the user and token.
 * pay4SingleGame chains two requests, creating an order and then a buy order, before opening the
 * order screen. Failures and onPayResult hand the result to the stored SdkPayListener at most
 * once. exitApp shows an exit dialog, optionally after fetching an ad, and killApp finishes
 * tracked screens before ending the process.
 */
package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.garnorio.ccpay.app.SingleOrderActivity;
import com.garnorio.ccpay.bean.EntityOrderInfoBean;
import com.garnorio.ccpay.bean.EntityOutBean;
import com.garnorio.ccpay.dialog.DlgExitApp;
import com.garnorio.ccpay.network.HttpClientInst;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.network.protocols.ProtocolCommonserviceGetSdkLogOutAdv;
import com.garnorio.ccpay.network.protocols.ProtocolCreateBuyOrder;
import com.garnorio.ccpay.network.protocols.ProtocolUserSdkQuickRegister;
import com.garnorio.ccpay.observers.ExitActivityObserver;
import com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver;
import com.garnorio.ccpay.utils.ChannelManage;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;
import com.garnorio.ccsdk.ProtocolOrder;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

/**
 * CC支付SDK入口
 */
public class CCPaySdk {
    /** 订单界面的请求码 */
    public static final int REQUEST_CODE_PAY = 1288;
    /**
     * Lazily created singleton; all state below lives on this one instance.
     */
    private static CCPaySdk mInstance;
    /** 应用的Application */
    private Application mApplication;
    /** SDK界面的屏幕方向 */
    private int mRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** 游戏的用户唯一标识 */
    private String mGameUserId = "";
    /** 当前登录的用户 */
    private SdkUser mUser;
    /** 当前订单的支付回调 */
    private SdkPayListener mPayListener;

    /** SDK界面的生命周期 */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Only SDK activities go into the tracked list that killApp finishes.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isSdkActivity(activity)) {
                OnActivityCreateAndExitObserver.getInst().onActivityCreate(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Exit observers are notified for every destroyed activity, host ones included, but
            // only SDK activities are removed from the tracked list.
            ExitActivityObserver.getInst().onActivityDestroy(activity);
            if (isSdkActivity(activity)) {
                OnActivityCreateAndExitObserver.getInst().onActivityExit(activity);
            }
        }
    };

    public static CCPaySdk getInstance() {
        synchronized (CCPaySdk.class) {
            if (mInstance == null) {
                mInstance = new CCPaySdk();
            }
        }
        return mInstance;
    }

    /** 是否SDK自己的界面 */
    private static boolean isSdkActivity(Activity activity) {
        // The test is a prefix check on the class name, so any class under com.garnorio.ccpay.,
        // subpackages included, counts as an SDK screen.
        return activity.getClass().getName().startsWith("com.garnorio.ccpay.");
    }

    /** Application创建 */
    public void onCreate(Application application) {
        // Unregistering from the previous Application first keeps a repeated onCreate from leaving
        // the callbacks registered twice.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /** Application绑定Context */
    public void attachBaseContext(Application application, Context base) {
        // This only records the Application; the callbacks are registered in onCreate.
        mApplication = application;
    }

    /** Application配置改变 */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    /** Application结束 */
    public void onTerminate() {
        // Teardown unregisters the callbacks and clears the Application, so a later onCreate
        // starts fresh.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mApplication = null;
        }
    }

    /** 设置SDK界面的屏幕方向 */
    public void setRequestOrientation(int orientation) {
        mRequestOrientation = orientation;
    }

    /** SDK界面的屏幕方向 */
    public int getRequestOrientation() {
        return mRequestOrientation;
    }

    /** 初始化：读取SDK设置，后台要求重新登录时登出 */
    public void init(Activity activity) {
        // SDK keeps its developer key and app id as empty strings until this call reads them from
        // the manifest.
        SDK.getInstance().init(activity);
        // On a forced logout the handler clears the local user, the HTTP cookie and SDK's user id,
        // so isLogin turns false.
        HttpClientInst.getIns().setSdkLogoutListener(new SdkLogoutListener() {
            @Override
            public void onLoginOut() {
                mUser = null;
                HttpClientInst.getIns().removeCookie();
                SDK.getInstance().setUserId("");
            }
        });
    }

    /** 是否已登录 */
    public boolean isLogin() {
        // Login state only records whether setGameUserId stored a user that the logout handler has
        // not since cleared.
        return mUser != null;
    }

    /** 用游戏的用户唯一标识快速注册并登录 */
    public void setGameUserId(Activity activity, String gameUserId, final SdkLoginListener listener) {
        // The game user id is stored before the request, so later orders carry it even if
        // registration fails.
        mGameUserId = gameUserId;
        new ProtocolUserSdkQuickRegister(activity, gameUserId, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                // The pair's second is the SdkUser. Its token goes to the HTTP client and its uid
                // becomes SDK's user id, both before the game hears of success.
                SdkUser user = (SdkUser) ((KeyValuePair<?, ?>) response).second;
                mUser = user;
                HttpClientInst.getIns().setToken(user.token);
                SDK.getInstance().setUserId(user.uid);
                listener.onLoginSuccess(user);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onLoginFail(message);
            }
        }).postRequest();
    }

    /**
     * 单机游戏计费点支付：创建订单，再打开订单界面
     */
    public void pay4SingleGame(final Activity activity, String cpOrderId, String goodsId, String goodsName,
                               final String money, String cpInfo, SdkPayListener listener) {
        // This replaces any earlier pay's listener, so only the latest pay call receives a result.
        mPayListener = listener;
        String channel = ChannelManage.getInstance(activity).getChannel();
        // Without a logged-in user the order is sent with an empty token. The game user id is
        // whatever setGameUserId last stored, or empty.
        new ProtocolOrder(activity, cpOrderId, goodsId, goodsName, money, channel, mGameUserId,
                mUser == null ? "" : mUser.token, cpInfo, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                // The first request's SdkOrderInfo feeds createBuyOrder, so the order screen opens
                // only after both requests succeed.
                createBuyOrder(activity, (SdkOrderInfo) ((KeyValuePair<?, ?>) response).second);
            }

            @Override
            public void onFailure(int code, String message) {
                payFail(activity, message, money);
            }
        }).postRequest();
    }

    /** 订单转为支付订单，打开订单界面 */
    private void createBuyOrder(final Activity activity, final SdkOrderInfo orderInfo) {
        new ProtocolCreateBuyOrder(activity, orderInfo, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                EntityOrderInfoBean bean = (EntityOrderInfoBean) ((KeyValuePair<?, ?>) response).second;
                // The order screen is started for a result with REQUEST_CODE_PAY and receives the
                // server's orderPrice alongside the order's own amount and identifiers.
                ActivityUtils.startMyWalletOrderInfoPActivity(activity, SingleOrderActivity.class.getName(), bean,
                        orderInfo.transactionNo, orderInfo.productId, orderInfo.productTitle, orderInfo.ext,
                        bean.orderPrice, orderInfo.orderAmount, REQUEST_CODE_PAY);
            }

            @Override
            public void onFailure(int code, String message) {
                // This failure reports the amount from the order info, not the money string passed
                // to pay4SingleGame.
                payFail(activity, message, orderInfo.orderAmount);
            }
        }).postRequest();
    }

    /** 下单失败 */
    private void payFail(Activity activity, String message, String money) {
        ToastUtils.showShortToast(activity, message);
        // Failure is reported as 201 with an empty transaction number.
        onPayResult(201, "", money);
    }

    /** 支付结果回传给游戏：200成功，201失败，202未知，203取消 */
    public void onPayResult(int status, String tn, String money) {
        Logger.i("onPayResult:" + status + " tn:" + tn);
        // The listener is taken and the field cleared before the call, so each pay is delivered
        // once; a second onPayResult finds null and only logs.
        SdkPayListener listener = mPayListener;
        mPayListener = null;
        if (listener != null) {
            listener.onPayResult(status, tn, money);
        }
    }

    /**
     * 退出游戏弹窗，showAd时先取退出广告；确认退出时回调onExitApp
     */
    public void exitApp(final Activity activity, boolean showAd, final SdkExitAppListener listener) {
        // Confirming in the dialog calls the game's onExitApp; ending the process is left to the
        // game.
        final DlgExitApp dlgExitApp = new DlgExitApp(activity).setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitApp();
            }
        });
        if (!showAd) {
            dlgExitApp.show();
            return;
        }
        // When an ad is wanted, the dialog shows after the ad request ends either way; a failed
        // fetch shows it without the ad.
        new ProtocolCommonserviceGetSdkLogOutAdv(activity, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                dlgExitApp.setEntityOutBean((EntityOutBean) ((KeyValuePair<?, ?>) response).second);
                dlgExitApp.show();
            }

            @Override
            public void onFailure(int code, String message) {
                dlgExitApp.show();
            }
        }).postRequest();
    }

    /** 关闭SDK界面并结束进程 */
    public void killApp(Activity activity) {
        // Tracked SDK screens are finished first, and then the process is killed.
        OnActivityCreateAndExitObserver.getInst().onActivityDestroy();
        Process.killProcess(Process.myPid());
    }
}
