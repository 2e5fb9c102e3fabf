/*
 * Provides a lazily created, process-wide AdCenter instance. init records the current screen size
 * in pixels into GlobalConstants for other SDK code to read, and logs the app id with the size.
 */
package com.bravonor.adsdk.center;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bravonor.adsdk.global.GlobalConstants;

/**
 * 广告SDK入口
 */
public class AdCenter {
    private static final String TAG = "AdCenter";
    private static AdCenter mInstance;

    public static AdCenter getInstance(Context context) {
        // Creation happens under the class lock, so concurrent first calls still produce one
        // instance.
        synchronized (AdCenter.class) {
            if (mInstance == null) {
                mInstance = new AdCenter();
            }
            return mInstance;
        }
    }

    /**
     * 初始化：屏幕宽高取自当前屏幕
     */
    public void init(Context context, String appId) {
        // The size is read once at init; it is not updated if the screen rotates or the
        // configuration changes later.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        GlobalConstants.Width = dm.widthPixels;
        GlobalConstants.Height = dm.heightPixels;
        Log.d(TAG, "init: " + appId + " " + dm.widthPixels + "x" + dm.heightPixels);
    }
}
