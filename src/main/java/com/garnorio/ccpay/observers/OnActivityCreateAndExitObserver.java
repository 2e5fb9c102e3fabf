/*
 * Tracks open SDK activities. CCPaySdk's lifecycle callbacks add an activity when it is created
 * and drop it when it is destroyed, and onActivityDestroy finishes each tracked activity that is
 * not already finishing.
 */
package com.garnorio.ccpay.observers;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面创建与退出的观察者：记录SDK打开的界面，强制重新登录时全部关闭
 */
public class OnActivityCreateAndExitObserver {
    private static OnActivityCreateAndExitObserver mInst;
    /** 当前打开的界面 */
    private final List<Activity> mActivities = new ArrayList<>();

    public static OnActivityCreateAndExitObserver getInst() {
        synchronized (OnActivityCreateAndExitObserver.class) {
            if (mInst == null) {
                mInst = new OnActivityCreateAndExitObserver();
            }
        }
        return mInst;
    }

    /** 界面创建 */
    public void onActivityCreate(Activity activity) {
        // The contains check keeps each activity in the list only once.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /** 界面退出 */
    public void onActivityExit(Activity activity) {
        mActivities.remove(activity);
    }

    /** 关闭所有打开的界面 */
    public void onActivityDestroy() {
        // The loop runs over a copy and the list is cleared first, so the loop stays stable while
        // onActivityExit removes entries as screens end.
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
