/*
 * Runs one process-wide skip countdown for the splash ad; there is one timer because the field is
 * static. start cancels any running countdown, then shows the seconds left on the skip button and
 * updates it every second. Both a tap on skip and the end of the countdown call onAdDismiss, and
 * stop cancels without calling it.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.view.roundView;

/**
 * 开屏的跳过倒计时：跳过按钮显示剩余秒数，倒计时结束或点击跳过时关闭开屏
 */
public class SplashCountdown {
    /** 当前的倒计时，没有时为null */
    private static CountDownTimer mTimer;

    /**
     * 开始倒计时，之前的倒计时先停止
     */
    public static void start(int seconds, final KjSplashAdListener listener, final Activity activity, final roundView skipView) {
        // Stopping first ensures an older timer cannot fire onAdDismiss for a splash that has
        // already been replaced.
        stop();
        skipView.setText(activity.getString(R.string.bravonor_adsdk_skip, seconds));
        // Stops the timer before dismissing, so onFinish cannot report a second dismissal after
        // the skip tap.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                listener.onAdDismiss();
            }
        });
        // Total time is seconds*1000 ms with a 1000 ms tick; the long literal keeps the
        // multiplication in long arithmetic.
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4300 ms left gives (4300+999)/1000 = 5, so the
                // button does not show 4 while more than 4 seconds remain.
                skipView.setText(activity.getString(R.string.bravonor_adsdk_skip, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared before the callback, so isRunning is already false inside onAdDismiss,
                // and a stop call there has nothing to cancel.
                mTimer = null;
                listener.onAdDismiss();
            }
        };
        mTimer.start();
    }

    /** 停止倒计时，不回调关闭 */
    public static void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /** 倒计时是否在进行 */
    public static boolean isRunning() {
        return mTimer != null;
    }
}
