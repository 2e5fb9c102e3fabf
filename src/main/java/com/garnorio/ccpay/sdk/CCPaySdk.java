package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver;

/**
 * CC支付SDK入口
 */
public class CCPaySdk {
    private static CCPaySdk mInstance;
    /** 应用的Application */
    private Application mApplication;

    /** SDK界面的生命周期 */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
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
        return activity.getClass().getName().startsWith("com.garnorio.ccpay.");
    }

    /** Application创建 */
    public void onCreate(Application application) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /** Application绑定Context */
    public void attachBaseContext(Application application, Context base) {
        mApplication = application;
    }

    /** Application配置改变 */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    /** Application结束 */
    public void onTerminate() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mApplication = null;
        }
    }
}
