/*
 * Each test starts a PayBackend, builds a plain activity to act as the game, initialises the
 * CCPayStrategy singleton with a fresh user id and waits until CCPaySdk reports a login. order
 * pays through the strategy and builds SingleOrderActivity from the intent the game started; tap,
 * playPayPage and history then drive that screen as a user and the pay page would. Results come
 * back through mCallBack, which appends one word per callback to mPaid, so asserting the whole
 * string also proves that no second callback fired. Some tests stop and restart the backend to
 * reach the failure and retry paths.
 */
package com.pelmevia.sdk.ad.cc;

import static com.garnorio.ccpay.Loops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.app.SingleOrderActivity;
import com.garnorio.ccpay.app.SingleOrderHistoryActivity;
import com.garnorio.ccpay.app.SingleOrderHistoryDetailActivity;
import com.garnorio.ccpay.app.user.QQPayActivity;
import com.garnorio.ccpay.js.WxPayJs;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccpay.sdk.SDK;
import com.pelmevia.sdk.ad.OnPayCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import paybackend.PayBackend;

/** The game's way into the pay SDK: login, single-game payment on the order screen, history, exit. */
@RunWith(RobolectricTestRunner.class)
public class CCPayStrategyTest {
    private PayBackend mBackend;
    private Activity mGame;
    /**
     * fail and unknown append the order's tn after a colon; when no order was created that tn is
     * empty, giving just "fail:".
     */
    private final StringBuilder mPaid = new StringBuilder();

    private final OnPayCallBack mCallBack = new OnPayCallBack() {
        @Override
        public void onPaySuccess() {
            mPaid.append("success");
        }

        @Override
        public void onPayFail(String tn) {
            mPaid.append("fail:").append(tn);
        }

        @Override
        public void onPayUnKnow(String tn) {
            mPaid.append("unknown:").append(tn);
        }

        @Override
        public void onPayCancel() {
            mPaid.append("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        mBackend = PayBackend.start();
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        // The nanoTime suffix gives each test its own user, so history counts in one test never
        // include orders placed in another.
        CCPayStrategy.getInstance().initPaySDK(mGame, "player-" + System.nanoTime());
        // The id is read back from the strategy so login waits for exactly the user that
        // initPaySDK stored.
        login(CCPayStrategy.getInstance().mGameUserId);
    }

    /** Logs in as the game's user id and waits until the SDK holds that user. */
    private void login(String gameUserId) {
        // isLogin may already be true from the previous session, so the wait also requires the
        // user id to differ from the one captured before the switch.
        String before = SDK.getInstance().getUserId();
        CCPayStrategy.getInstance().setGameUserId(mGame, gameUserId);
        waitFor(() -> CCPaySdk.getInstance().isLogin() && !SDK.getInstance().getUserId().equals(before));
    }

    /** Places an order through the strategy and opens the order screen it starts. */
    private SingleOrderActivity order(String money) {
        // The cp order id is unique per call; the order screen is started by the game and may
        // appear after this call returns, hence the poll below.
        CCPayStrategy.getInstance().onPaySingleGame(mGame, "cp-" + System.nanoTime(), "136378", "解锁章节",
                money, "info", mCallBack);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(mGame).getNextStartedActivity()) != null);
        assertEquals(SingleOrderActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not launch started activities, so the screen is built by hand from the
        // captured intent.
        return Robolectric.buildActivity(SingleOrderActivity.class, started[0]).setup().get();
    }

    private static ViewGroup channels(Activity screen) {
        return screen.findViewById(R.id.lion_activity_user_order_info_channel_layout);
    }

    /** Taps the channel item with this name. */
    private static void tap(Activity screen, String name) {
        ViewGroup channels = channels(screen);
        // Channels are matched by their displayed text and spacers are skipped; a missing name
        // fails the test instead of passing silently.
        for (int i = 0; i < channels.getChildCount(); i++) {
            View child = channels.getChildAt(i);
            if (child instanceof TextView && name.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** Plays the pay page as a browser would: it reports the order's state to the page bridge. */
    private static void playPayPage(Activity screen) throws Exception {
        WebView[] webView = new WebView[1];
        // The view and its loaded URL can appear after the tap returns, so both are polled.
        waitFor(() -> (webView[0] = screen.findViewById(R.id.lion_layout_webview)) != null
                && shadowOf(webView[0]).getLastLoadedUrl() != null);
        // the loaded page is not covered by the loading layer
        assertFalse(screen.findViewById(R.id.lion_layout_loading_text).isShown());
        String page;
        // Robolectric's WebView runs no page, so the test fetches the loaded URL itself; the \A
        // delimiter makes Scanner return the whole body as one token.
        try (InputStream in = new URL(shadowOf(webView[0]).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The page embeds a call to weixinPayListener.onPayResult with a number; that number is
        // passed straight to the registered WxPayJs bridge, as the page's script would do.
        Matcher result = Pattern.compile("weixinPayListener.onPayResult\\((\\d+)\\)").matcher(page);
        assertTrue(result.find());
        ((WxPayJs) shadowOf(webView[0]).getJavascriptInterface("weixinPayListener")).onPayResult(Integer.parseInt(result.group(1)));
        // Handling the result ends by finishing the screen, and the wait relies on that.
        waitFor(screen::isFinishing);
    }

    @Test
    public void initAndLoginSetTheSdkUp() {
        assertTrue(CCPaySdk.getInstance().isLogin());
        assertFalse(SDK.getInstance().getUserId().isEmpty());
    }

    @Test
    public void orderScreenShowsPriceKeptChannelsAndServiceInPortrait() {
        SingleOrderActivity screen = order("6.00");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        TextView price = screen.findViewById(R.id.lion_activity_user_order_info_price);
        // The price line is the money string followed by the product name in parentheses.
        assertEquals("6.00(解锁章节)", price.getText().toString());
        // four kept channels (ccplaypay is not), a spacer between each two
        assertEquals(7, channels(screen).getChildCount());
        TextView service = screen.findViewById(R.id.lion_activity_user_order_info_service);
        assertTrue(service.getText().toString().startsWith("有疑问？查看支付记录\n客服电话：400-000-0000"));

        screen.findViewById(R.id.lion_activity_user_order_info_agreement).performClick();
        Intent agreement = shadowOf(screen).getNextStartedActivity();
        // The agreement link starts a screen whose url extra points at the pay protocol page.
        assertTrue(agreement.getStringExtra("url").endsWith("/pay_protocol.html"));
    }

    @Test
    public void paidOrderReportsSuccess() throws Exception {
        SingleOrderActivity screen = order("6.00");
        // The tn comes from the EntityOrderInfoBean in the screen's data extra; marking it paid
        // before the tap makes the page report success.
        mBackend.markPaid(screen.getIntent().<com.garnorio.ccpay.bean.EntityOrderInfoBean>getParcelableExtra("data").tn);
        tap(screen, "支付宝");
        playPayPage(screen);
        assertEquals("success", mPaid.toString());
    }

    @Test
    public void unpaidOrderFailsAndIsRecorded() throws Exception {
        SingleOrderActivity screen = order("6.00");
        String tn = screen.getIntent().<com.garnorio.ccpay.bean.EntityOrderInfoBean>getParcelableExtra("data").tn;
        tap(screen, "微信支付");
        playPayPage(screen);
        assertEquals("fail:" + tn, mPaid.toString());
        // The failure record reaches the backend separately from the callback, so it is polled for
        // after the callback has been checked.
        waitFor(() -> mBackend.records().stream().anyMatch(r -> r.endsWith(":fail")));
    }

    @Test
    public void qqPayResultComesBackThroughItsScreen() throws Exception {
        SingleOrderActivity screen = order("6.00");
        tap(screen, "QQ钱包");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // A zero result means the QQ screen is started without FLAG_ACTIVITY_NEW_TASK, so its
        // result can come back to the order screen.
        assertEquals(0, started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<QQPayActivity> qq = Robolectric.buildActivity(QQPayActivity.class, started[0]).setup();
        playPayPage(qq.get());
        // Robolectric delivers no activity results by itself, so the QQ screen's result code and
        // intent are handed to the order screen here.
        shadowOf(screen).receiveResult(started[0], shadowOf(qq.get()).getResultCode(), shadowOf(qq.get()).getResultIntent());
        assertTrue(mPaid.toString().startsWith("fail:"));
    }

    @Test
    public void leavingTheOrderScreenCancels() {
        SingleOrderActivity screen = order("6.00");
        // Back on the order screen finishes it and reports a cancel, which carries no tn.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("cancel", mPaid.toString());
    }

    @Test
    public void refusedOrderFailsWithoutAScreen() {
        // An empty amount is refused before any screen opens: the callback gets a failure with an
        // empty tn, and a toast shows the refusal.
        CCPayStrategy.getInstance().onPaySingleGame(mGame, "cp-x", "136378", "解锁章节", "", "info", mCallBack);
        waitFor(() -> mPaid.length() > 0);
        assertEquals("fail:", mPaid.toString());
        assertTrue(ShadowToast.showedToast("金额无效"));
    }

    /** Opens the history from the order screen's "查看支付记录" link. */
    private SingleOrderHistoryActivity history(SingleOrderActivity screen) {
        TextView service = screen.findViewById(R.id.lion_activity_user_order_info_service);
        Spanned text = (Spanned) service.getText();
        // The service text is a Spanned whose first ClickableSpan is the history link; calling its
        // onClick plays a tap on that link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(service);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(SingleOrderHistoryActivity.class, intent).setup().get();
    }

    private static ViewGroup rows(Activity history) {
        return history.findViewById(R.id.lion_activity_single_order_history_content);
    }

    private static String lastRowText(Activity history) {
        // The last child of the list is the paging row, and its notice text shows that row's
        // current state.
        View last = rows(history).getChildAt(rows(history).getChildCount() - 1);
        return ((TextView) last.findViewById(R.id.lion_single_next_notice_text)).getText().toString();
    }

    @Test
    public void historyPagesByFiveInPortraitAndRetriesAFailedPage() throws Exception {
        // Five 1.00 orders are placed and their screens finished, then one 6.00 order, giving this
        // user six orders.
        for (int i = 0; i < 5; i++) {
            order("1.00").finish();
        }
        SingleOrderActivity screen = order("6.00");
        SingleOrderHistoryActivity history = history(screen);
        assertEquals("支付记录", ((TextView) history.findViewById(R.id.lion_activity_single_order_title)).getText().toString());
        // header, 5 rows each followed by a line, the "load more" row
        waitFor(() -> rows(history).getChildCount() == 12);
        assertEquals("点击加载更多", lastRowText(history));

        // With the backend stopped, the paging row turns into a retry row instead of being
        // removed, so it stays at index 11.
        PayBackend.stop();
        rows(history).getChildAt(11).performClick();
        waitFor(() -> "加载失败，点击重试".equals(lastRowText(history)));
        PayBackend.start();
        rows(history).getChildAt(11).performClick();
        waitFor(() -> "没有更多了".equals(lastRowText(history)));
        // The sixth order replaces the paging row with a row and a line plus an end row: 12 − 1 +
        // 2 + 1 = 14.
        assertEquals(14, rows(history).getChildCount());

        // Child 1 is the first order row after the header; its detail screen's first line ends
        // with the product name.
        rows(history).getChildAt(1).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        Activity detailScreen = Robolectric.buildActivity(SingleOrderHistoryDetailActivity.class, detail).setup().get();
        ViewGroup content = detailScreen.findViewById(R.id.lion_activity_history_detail_content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().endsWith("解锁章节"));
        TextView service = detailScreen.findViewById(R.id.lion_activity_user_order_info_service);
        assertTrue(service.getText().toString().contains("客服邮箱：service@127.0.0.1"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHistoryPagesByThreeAndShowsTheServiceBlock() {
        SingleOrderActivity screen = order("6.00");
        TextView service = screen.findViewById(R.id.lion_activity_user_order_info_service);
        // The land qualifier selects the landscape layout, which has a different service text and
        // pages of three.
        assertTrue(service.getText().toString().startsWith("有疑问？请联系客服，或查看支付记录\n\n客服在线时间"));
        SingleOrderHistoryActivity history = history(screen);
        // one order is less than a page: no "load more" row
        waitFor(() -> rows(history).getChildCount() == 3);
    }

    @Test
    public void failedFirstHistoryPageOffersARetry() throws Exception {
        SingleOrderActivity screen = order("6.00");
        // Stopping the backend before the history opens makes its first page fail.
        PayBackend.stop();
        SingleOrderHistoryActivity history = history(screen);
        TextView state = history.findViewById(R.id.lion_layout_loading_text);
        waitFor(() -> history.getString(R.string.lion_text_load_fail).contentEquals(state.getText()));
        PayBackend.start();
        ((View) state.getParent()).performClick();
        waitFor(() -> rows(history).getChildCount() == 3);
        assertFalse(state.isShown());
    }

    @Test
    public void emptyHistoryShowsNoData() {
        SingleOrderActivity screen = order("6.00");
        // Switching to a new user after the order makes the history query a user with no orders,
        // so the list stays empty.
        login("player-empty-" + System.nanoTime());
        SingleOrderHistoryActivity history = history(screen);
        TextView noData = history.findViewById(R.id.lion_layout_loading_text);
        waitFor(() -> "暂无支付记录".equals(noData.getText().toString()));
        assertEquals(0, rows(history).getChildCount());
    }

    @Test
    public void exitDialogCancelsOrEndsTheGame() {
        CCPayStrategy.getInstance().exitGame(mGame);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button dismisses the first exit dialog without killing the process.
        dialog.findViewById(R.id.lion_dlg_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        mBackend.setExitAd("http://127.0.0.1:1/ad.png", "http://127.0.0.1:1/ad");
        CCPayStrategy.getInstance().exitGame(mGame);
        // The wait requires a dialog other than the dismissed one, so it proves the second exit
        // opened a new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // The exit ad is cleared again so later tests see none.
        mBackend.setExitAd(null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lion_dlg_sure).performClick();
        // The confirm button kills the process, which ShadowProcess records, and it also finishes
        // the game activity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(mGame.isFinishing());
    }

    @Test
    public void applicationHandOnTracksTheSdkScreensUntilTerminate() {
        CCAdStrategy.initApplication(mGame.getApplication(), "game", "cc");
        SingleOrderActivity screen = order("6.00");
        // After initApplication the order screen is expected to be tracked, so onActivityDestroy
        // finishes it while the game activity stays open.
        com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver.getInst().onActivityDestroy();
        assertTrue(screen.isFinishing());
        assertFalse(mGame.isFinishing());

        CCAdStrategy.getInstance().onTerminate();
        SingleOrderActivity later = order("6.00");
        com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver.getInst().onActivityDestroy();
        // After onTerminate a new order screen is no longer tracked, so the same call leaves it
        // open.
        assertFalse(later.isFinishing());
    }
}
