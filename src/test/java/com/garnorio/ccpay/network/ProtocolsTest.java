/*
 * Each test starts a local PayBackend, initialises the SDK with the Robolectric application and
 * clears the shared HttpClientInst token, so no request carries a token until login sets one.
 * Protocols are posted with a Result as their listener, and the test blocks in waitFor until a
 * success or failure callback sets done. login is public and static; it leaves its token on the
 * shared client, so every later protocol in the same test is sent as that user. The last test
 * skips the network and feeds reply bodies straight to readAndAnalysisData to check how they
 * become failures.
 */
package com.garnorio.ccpay.network;

import static com.garnorio.ccpay.Loops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.garnorio.ccpay.network.protocols.ProtocolPaymentRecordCancelNFailPayment;
import com.garnorio.ccpay.network.protocols.ProtocolSdkGetUserAuthProfile;
import com.garnorio.ccpay.network.protocols.ProtocolSdkUserSaveUserPlayGameOverDue;
import com.garnorio.ccpay.network.protocols.ProtocolUploadUserPlayLogNet;
import com.garnorio.ccpay.network.protocols.ProtocolUserSdkQuickRegister;
import com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccsdk.ProtocolUser;
import com.garnorio.ccsdk.SdkUser;
import com.garnorio.ccsdk.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

import paybackend.PayBackend;

/** Each protocol against the pay-backend stand-in, and the reply rules of ProtocolBase. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolsTest {
    private Context mContext;
    private PayBackend mBackend;

    /** Records what a protocol's listener receives. */
    static class Result extends SimpleIProtocolListener {
        /**
         * started is set only by onStart, so a test can check that a request never began; done is
         * the flag that post and login poll, and both reply paths set it.
         */
        boolean started;
        boolean done;
        /**
         * code holds the failure code, or 200 after a success; message keeps the text of the last
         * failure and second keeps the success payload.
         */
        int code;
        String message;
        Object second;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onSuccess(Object response) {
            code = 200;
            // Every success payload is cast to KeyValuePair and only its second element is kept;
            // any other response type would throw ClassCastException here.
            second = ((KeyValuePair<?, ?>) response).second;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        mBackend = PayBackend.start();
        mContext = RuntimeEnvironment.getApplication();
        SDK.getInstance().init(mContext);
        // HttpClientInst is one shared instance, so clearing the token keeps a login from an
        // earlier test out of this one.
        HttpClientInst.getIns().setToken(null);
    }

    /**
     * The factory receives the Result as its listener, which lets a lambda put constructor
     * arguments around it; the call blocks until either callback marks the result done.
     */
    private Result post(Function<IProtocolListener, ProtocolBase> protocol) {
        Result result = new Result();
        protocol.apply(result).postRequest();
        waitFor(() -> result.done);
        return result;
    }

    /** Quick-registers this partner id and logs in as it. */
    public static SdkUser login(Context context, String partnerUserId) {
        Result result = new Result();
        new ProtocolUserSdkQuickRegister(context, partnerUserId, result).postRequest();
        waitFor(() -> result.done);
        SdkUser user = (SdkUser) result.second;
        // The quick-register reply's second element is the SdkUser, and its token is installed for
        // the protocols that follow.
        HttpClientInst.getIns().setToken(user.token);
        return user;
    }

    @Test
    public void quickRegisterAndSyncLoginGiveTheUser() {
        SdkUser user = login(mContext, "player-login");
        assertFalse(user.uid.isEmpty());
        // The same partner id is sent after login; the assertions need the server to resolve both
        // calls to one uid and user name.
        UserInfo info = (UserInfo) post(l -> new ProtocolUser(mContext, "cc", "player-login", "", l)).second;
        assertEquals(user.uid, info.uid);
        assertEquals(user.userName, info.userName);
    }

    @Test
    public void refusedReplyReachesOnFailureWithTheServersText() {
        // An empty partner id is refused: the failure arrives with code -1 and the server's text
        // passed through unchanged.
        Result refused = post(l -> new ProtocolUserSdkQuickRegister(mContext, "", l));
        assertEquals(-1, refused.code);
        assertEquals("用户标识不能为空", refused.message);
    }

    @Test
    public void reportsAreSentForTheirSideEffectOnly() {
        login(mContext, "player-report");
        // With a token set the report still ends in onFailure with the parse-error text; the test
        // counts only the request being sent.
        Result overDue = post(l -> new ProtocolSdkUserSaveUserPlayGameOverDue(mContext, l));
        assertEquals("数据解析出错", overDue.message);

        ProtocolUploadUserPlayLogNet.writeErrorLog(mContext, "crash");
        Result nothing = new Result();
        // A log is written first so there is something to upload, yet with 0 as the second
        // argument the request never reaches onStart, which idling the main looper confirms.
        new ProtocolUploadUserPlayLogNet(mContext, 0, nothing).postRequest();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(nothing.started);
        // With 120 the upload is sent, its reply fails like the report above, and readErrorLog
        // afterwards returns an empty string, so the stored log is cleared even though the reply
        // failed.
        Result sent = post(l -> new ProtocolUploadUserPlayLogNet(mContext, 120, (SimpleIProtocolListener) l));
        assertEquals("数据解析出错", sent.message);
        assertEquals("", ProtocolUploadUserPlayLogNet.readErrorLog(mContext));
    }

    @Test
    public void code1010ClosesTheSdkScreensAndLogsOut() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        // A plain activity is registered with the observer so it counts as an SDK screen that code
        // 1010 must finish.
        OnActivityCreateAndExitObserver.getInst().onActivityCreate(screen);
        boolean[] loggedOut = {false};
        HttpClientInst.getIns().setSdkLogoutListener(() -> loggedOut[0] = true);

        // This request gets code 1010 from the backend; besides passing the failure on, the
        // protocol finishes registered screens and calls the logout listener.
        Result result = post(l -> new ProtocolSdkGetUserAuthProfile(mContext, l));
        // The listener is removed at once so the shared client cannot call into this test's array
        // in later tests.
        HttpClientInst.getIns().setSdkLogoutListener(null);
        assertEquals(1010, result.code);
        assertEquals("您的账号已被修改密码，请重新登录！", result.message);
        assertTrue(screen.isFinishing());
        assertTrue(loggedOut[0]);
    }

    @Test
    public void repliesThatCannotBeReadFail() throws Exception {
        Result result = new Result();
        ProtocolPaymentRecordCancelNFailPayment record = new ProtocolPaymentRecordCancelNFailPayment(mContext, "c", "fail", result);
        // Bodies are keyed by the protocol's method name; a code with no data ends in onFailure
        // with that code and the parse-error text.
        record.readAndAnalysisData("{\"v3.payment.recordCancelNFailPayment\":{\"code\":500}}");
        assertEquals(500, result.code);
        assertEquals("数据解析出错", result.message);
        // With no code at all the failure message is Error.
        record.readAndAnalysisData("{\"v3.payment.recordCancelNFailPayment\":{}}");
        assertEquals("Error", result.message);
        try {
            // A body that is not JSON escapes as JSONException instead of reaching the listener.
            record.readAndAnalysisData("<html>busy</html>");
            throw new AssertionError("an unparsable body must throw, so postRequest reports a network error");
        } catch (org.json.JSONException expected) {
        }
    }
}
