/*
 * Lazily creates a singleton that holds the application context and builds a JSON description of
 * the app and device. Static helpers read version data from the package manager and return 0 or an
 * empty string when it cannot be read.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONObject;

/**
 * 设备与应用信息
 */
public class MachineInfoUtil {
    private static MachineInfoUtil mInstance;
    /** 系统SDK版本 */
    public final int SDK_VERSION = Build.VERSION.SDK_INT;
    private final Context mContext;

    private MachineInfoUtil(Context context) {
        mContext = context;
    }

    public static MachineInfoUtil getInstance(Context context) {
        synchronized (MachineInfoUtil.class) {
            if (mInstance == null) {
                // The first caller's context decides the instance, and only its application
                // context is stored, so no activity is retained; context arguments on later calls
                // are ignored.
                mInstance = new MachineInfoUtil(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /** 请求头X-Client-Event：设备与应用信息 */
    public String getClientHeader() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("package_name", mContext.getPackageName());
            jo.put("version_code", getVersionCode(mContext));
            jo.put("version_name", getVersionName(mContext));
            jo.put("manufacturer", Build.MANUFACTURER);
            jo.put("model", Build.MODEL);
            jo.put("os_version", Build.VERSION.RELEASE);
            jo.put("sdk_int", SDK_VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any failure, including a missing package, yields null instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
