/*
 * Static helpers for app info: meta-data lookups for the developer key and package id, a
 * finished-activity check, and opening a URL through an ACTION_VIEW intent.
 */
package com.garnorio.ccpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 应用信息
 */
public class AppManager {

    /** 开发方key，取自manifest的meta-data */
    public static String getDeveloperKey(Context context) {
        return getMetaData(context, "CCPAY_DEVELOPER_KEY");
    }

    /** 游戏包id，取自manifest的meta-data */
    public static String getPackageId(Context context) {
        return getMetaData(context, "CCPAY_PACKAGE_ID");
    }

    /** 读取manifest的meta-data */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf turns the value into a string, so a numeric meta-data entry such as
            // 123 comes back as "123"; a missing key or a lookup error gives an empty string.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 界面是否已结束 */
    public static boolean isActivityFinish(Context context) {
        // A context that is not an activity, such as the application context, always counts as not
        // finished.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /** 用浏览器打开链接 */
    public static void openUrl(Context context, String url) {
        // A null or empty url returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Errors such as no app being able to open the URL are caught and logged instead of
        // thrown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
