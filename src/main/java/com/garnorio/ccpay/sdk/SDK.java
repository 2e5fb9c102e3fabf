/*
 * Process-wide holder for SDK settings and session data. init fills the developer key and app id
 * from manifest meta-data through AppManager, CCPaySdk sets and clears the user id on login and
 * logout, and the auth screen reads and updates the single shared EntityAuthBean.
 */
package com.garnorio.ccpay.sdk;

import android.content.Context;

import com.garnorio.ccpay.bean.EntityAuthBean;
import com.garnorio.ccpay.utils.AppManager;

/**
 * SDK的全局数据
 */
public class SDK {
    /** SDK版本号 */
    public static final int SDK_VERSION_CODE = 1;
    /** SDK包名 */
    public static final String SDK_VERSION_PKG = "com.garnorio.ccpay";
    private static SDK mInstance;
    /** 开发方key */
    private String mDeveloperKey = "";
    /** 游戏包id */
    private String mAppId = "";
    /** 当前用户id */
    private String mUserId = "";
    /** 实名认证信息 */
    private final EntityAuthBean mEntityAuthBean = new EntityAuthBean();

    public static SDK getInstance() {
        synchronized (SDK.class) {
            if (mInstance == null) {
                mInstance = new SDK();
            }
        }
        return mInstance;
    }

    /** 读取manifest中的SDK设置 */
    public void init(Context context) {
        // Missing meta-data yields empty strings, the same values held before init.
        mDeveloperKey = AppManager.getDeveloperKey(context);
        mAppId = AppManager.getPackageId(context);
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public String getSdkVersionPkg() {
        return SDK_VERSION_PKG;
    }

    public String getDeveloper_key() {
        return mDeveloperKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public EntityAuthBean getEntityAuthBean() {
        // The same bean instance is returned each time, so a change made by one caller is seen by
        // all others.
        return mEntityAuthBean;
    }
}
