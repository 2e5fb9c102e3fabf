/*
 * Tests the agreement web screen: the title and URL taken from the intent, and back presses that
 * go back in the page's history before finishing. It also covers the chrome client's alert and
 * confirm handling through notice dialogs and the "ccpayJs" bridge. The bridge dials numbers,
 * copes with a missing chat app, and keeps one download receiver until the screen is destroyed.
 * mJsAnswer counts how many JsResults have been answered.
 */
package com.garnorio.ccpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnorio.ccpay.app.SingleOrderUserPayAgreementActivity;
import com.garnorio.ccpay.js.CcPayJs;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 协议（网页）界面：标题、加载地址、返回先回退网页、JS弹窗 */
@RunWith(RobolectricTestRunner.class)
public class SingleOrderUserPayAgreementActivityTest {

    private final int[] mJsAnswer = {0};

    private JsResult jsResult() {
        // Each answer to the page, confirm or cancel, reaches this receiver and bumps the shared
        // counter.
        return new JsResult(r -> mJsAnswer[0]++);
    }

    @Test
    public void showsTitleLoadsUrlAndGoesBackInPageFirst() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // ActivityUtils packs the title and URL into the intent, and the test relaunches the
        // screen with it.
        ActivityUtils.startWebViewActivity(caller, "支付协议", HttpConstants.PAY_PROTOCOL);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SingleOrderUserPayAgreementActivity activity = Robolectric
                .buildActivity(SingleOrderUserPayAgreementActivity.class, intent).setup().get();
        // Runs the posted work so the page load is recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付协议", ((TextView) activity.findViewById(R.id.lion_activity_single_order_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.lion_layout_webview);
        assertEquals(HttpConstants.PAY_PROTOCOL, shadowOf(webView).getLastLoadedUrl());

        // While the page has history, back calls goBack once and the screen stays. Without
        // history, back finishes it.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsAlertAndConfirmShowNoticeAndAnswerThePage() {
        // An intent with only the URL extra is enough to build the screen.
        Intent intent = new Intent().putExtra(SingleOrderUserPayAgreementActivity.URL, HttpConstants.PAY_PROTOCOL);
        SingleOrderUserPayAgreementActivity activity = Robolectric
                .buildActivity(SingleOrderUserPayAgreementActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.lion_layout_webview);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();

        // onJsAlert returns true and answers the page at once, before any button is pressed. The
        // alert text is shown in a notice dialog.
        assertTrue(client.onJsAlert(webView, "", "alert text", jsResult()));
        assertEquals(1, mJsAnswer[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("alert text", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lion_dlg_notice_content)).getText().toString());

        // confirm：页面等待按钮；取消按钮回答页面并关闭弹窗（前一个弹窗先被关闭）
        JsResult confirm = jsResult();
        client.onJsConfirm(webView, "", "confirm text", confirm);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // Unlike an alert, a confirm stays unanswered until a button is pressed.
        assertFalse(shadowOf(confirm).wasCancelled());
        dlg.findViewById(R.id.lion_dlg_close).performClick();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertFalse(dlg.isShowing());
    }

    @Test
    public void pageBridgeDialsSurvivesAMissingChatAppAndKeepsOneDownloadReceiver() {
        Intent intent = new Intent().putExtra(SingleOrderUserPayAgreementActivity.URL, HttpConstants.PAY_PROTOCOL);
        ActivityController<SingleOrderUserPayAgreementActivity> screen = Robolectric
                .buildActivity(SingleOrderUserPayAgreementActivity.class, intent).setup();
        WebView webView = screen.get().findViewById(R.id.lion_layout_webview);
        // The bridge object is registered on the WebView under the name "ccpayJs".
        CcPayJs js = (CcPayJs) shadowOf(webView).getJavascriptInterface("ccpayJs");

        // the page's number goes to the dialer, for the user to call
        js.callPhone("4000000000");
        shadowOf(Looper.getMainLooper()).idle();
        // The number goes to ACTION_DIAL, so the user places the call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen.get()).getNextStartedActivity().getAction());

        // no chat app installed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js.contactQQ("10000");
        shadowOf(Looper.getMainLooper()).idle();

        // Two downloads to an unreachable address still leave only one DOWNLOAD_COMPLETE receiver
        // registered.
        js.openUrl("http://127.0.0.1:1/a.apk");
        js.openUrl("http://127.0.0.1:1/b.apk");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloadReceivers());
        screen.destroy();
        // Destroying the screen unregisters that receiver.
        assertEquals(0, downloadReceivers());
    }

    /**
     * Counts the application's receivers whose filter includes ACTION_DOWNLOAD_COMPLETE.
     */
    private static long downloadReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }
}
