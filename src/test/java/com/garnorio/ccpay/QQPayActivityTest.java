package com.garnorio.ccpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garnorio.ccpay.app.user.QQPayActivity;
import com.garnorio.ccpay.js.WxPayJs;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ支付界面：加载支付页面，页面回传的结果作为界面结果返回并关闭 */
@RunWith(RobolectricTestRunner.class)
public class QQPayActivityTest {

    @Test
    public void payPageResultIsHandedOnAndScreenCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startQQPayActivity(caller, "http://127.0.0.1/pay?tn=1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        QQPayActivity activity = Robolectric.buildActivity(QQPayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.lion_layout_webview);
        assertEquals("http://127.0.0.1/pay?tn=1", shadowOf(webView).getLastLoadedUrl());

        // 页面的 weixinPayListener.onPayResult(int)
        ((WxPayJs) shadowOf(webView).getJavascriptInterface("weixinPayListener")).onPayResult(201);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(201, shadowOf(activity).getResultIntent().getIntExtra(QQPayActivity.RESULT, 0));
    }
}
