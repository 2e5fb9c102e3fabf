/*
 * Turns an activity into a centred, dialog-style window over the game: set up the window before
 * content is added, size it, and treat taps outside it as back. Also provides an orientation check
 * and time formatting.
 */
package com.garnorio.ccpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 单机版界面：以弹窗形式显示在游戏之上
 */
public class SingleOrderUtils {

    /** 窗口设置，在setContentView之前调用：无标题栏 */
    public static void initConfig(Activity activity) {
        // Must run before setContentView, or Android rejects the feature request.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 窗口大小：以屏幕短边为宽，两侧共留30dp，高度随内容，居中 */
    public static void initData(Activity activity) {
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(activity);
        // Using the shorter side keeps the width the same in both orientations: 1080x2340 at
        // density 3 gives 1080 - 90 = 990 px.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.width = width - DisplayUtils.dip2px(activity, 30f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        activity.getWindow().setAttributes(layoutParams);
    }

    /** 是否横屏 */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 点击窗口以外的区域等同返回键 */
    public static boolean onTouchEvent(Activity activity, MotionEvent event) {
        View decorView = activity.getWindow().getDecorView();
        // Event coordinates are relative to the window, so values below 0 or beyond the decor size
        // mean a tap outside it; only the finger-up event triggers back.
        if (event.getAction() == MotionEvent.ACTION_UP
                && (event.getX() < 0 || event.getY() < 0
                || event.getX() > decorView.getWidth() || event.getY() > decorView.getHeight())) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    /** 秒级时间戳格式化到分钟，如 2024-01-02 03:04 */
    public static String formatTimeToMinute(long time) {
        // time is in seconds and is scaled to milliseconds; the device's default time zone
        // applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }
}
