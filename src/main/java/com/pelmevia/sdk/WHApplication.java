/*
 * Application that passes attach, configuration-change and termination events to the CCAdStrategy
 * singleton after the superclass step. In onCreate it stores itself in WHSdk.mContext, then starts
 * the ad SDK with the package id and the channel.
 */
package com.pelmevia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.garnorio.ccpay.utils.AppManager;
import com.garnorio.ccpay.utils.ChannelManage;
import com.pelmevia.sdk.ad.cc.CCAdStrategy;

/**
 * 游戏的Application：生命周期交给渠道（CC）
 */
public class WHApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CCAdStrategy.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WHSdk.mContext = this;
        CCAdStrategy.initApplication(this, AppManager.getPackageId(this), ChannelManage.getInstance(this).getChannel());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCAdStrategy.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this forwarding does not run on
        // real devices.
        CCAdStrategy.getInstance().onTerminate();
    }
}
