package com.garnorio.ccpay.network;

import static com.garnorio.ccpay.Loops.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.garnorio.ccpay.bean.EntityOrderInfoBean;
import com.garnorio.ccpay.bean.EntityOutBean;
import com.garnorio.ccpay.bean.EntityUserWalletBean;
import com.garnorio.ccpay.network.protocols.ProtocolCdnGetImageUploadToken;
import com.garnorio.ccpay.network.protocols.ProtocolCommonserviceGetSdkLogOutAdv;
import com.garnorio.ccpay.network.protocols.ProtocolCreateBuyOrder;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentChoosePayChannel;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentChooseRechargeChannel;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentRecordCancelNFailPayment;
import com.garnorio.ccpay.network.protocols.ProtocolSdkGetUserAuthProfile;
import com.garnorio.ccpay.network.protocols.ProtocolSdkUserAddAuth;
import com.garnorio.ccpay.network.protocols.ProtocolSdkUserSaveUserPlayGameOverDue;
import com.garnorio.ccpay.network.protocols.ProtocolUploadUserPlayLogNet;
import com.garnorio.ccpay.network.protocols.ProtocolUserSdkQuickRegister;
import com.garnorio.ccpay.network.protocols.ProtocolUserWalletChangeLog;
import com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.ActivityDataUtils;
import com.garnorio.ccsdk.ProtocolOrder;
import com.garnorio.ccsdk.ProtocolUser;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.ccsdk.SdkUser;
import com.garnorio.ccsdk.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Function;

import paybackend.PayBackend;

/** Each protocol against the pay-backend stand-in, and the reply rules of ProtocolBase. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolsTest {
    private Context mContext;
    private PayBackend mBackend;

    /** Records what a protocol's listener receives. */
    static class Result extends SimpleIProtocolListener {
        boolean started;
        boolean done;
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
            second = ((KeyValuePair<?, ?>) response).second;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        mBackend = PayBackend.start();
        mContext = RuntimeEnvironment.getApplication();
        SDK.getInstance().init(mContext);
        HttpClientInst.getIns().setToken(null);
    }

    private Result post(Function<IProtocolListener, ProtocolBase> protocol) {
        Result result = new Result();
        protocol.apply(result).postRequest();
        waitFor(() -> result.done);
        return result;
    }

    private SdkUser login(String partnerUserId) {
        SdkUser user = (SdkUser) post(l -> new ProtocolUserSdkQuickRegister(mContext, partnerUserId, l)).second;
        HttpClientInst.getIns().setToken(user.token);
        return user;
    }

    @Test
    public void quickRegisterAndSyncLoginKeepOneUserPerPartnerId() {
        SdkUser user = login("player-login");
        assertFalse(user.uid.isEmpty());
        assertEquals(user.uid, login("player-login").uid);
        UserInfo info = (UserInfo) post(l -> new ProtocolUser(mContext, "cc", "player-login", "", l)).second;
        assertEquals(user.uid, info.uid);
        assertEquals(user.userName, info.userName);

        Result refused = post(l -> new ProtocolUserSdkQuickRegister(mContext, "", l));
        assertEquals(-1, refused.code);
        assertEquals("用户标识不能为空", refused.message);
    }

    @Test
    public void orderBecomesBuyOrderPaysAndShowsInHistory() throws Exception {
        SdkUser user = login("player-order");
        SdkOrderInfo info = (SdkOrderInfo) post(l -> new ProtocolOrder(mContext, "cp-1", "136378", "解锁章节",
                "6.00", "cc", user.uid, user.token, "ext", l)).second;
        assertEquals("6.00", info.orderAmount);
        assertEquals("ext", info.ext);

        EntityOrderInfoBean order = (EntityOrderInfoBean) post(l -> new ProtocolCreateBuyOrder(mContext, info, l)).second;
        assertEquals("6.00", order.orderPrice);
        assertEquals("解锁章节", order.remark);
        assertEquals(5, order.channelBeans.size());
        assertEquals(order.tn, ActivityDataUtils.getPayTn(mContext));

        JSONObject pay = (JSONObject) post(l -> new ProtocolPaymentChoosePayChannel(mContext, order.tn, "alipay", null, false, l)).second;
        assertTrue(pay.getString("pay_info").contains(order.tn));
        JSONObject recharge = (JSONObject) post(l -> new ProtocolPaymentChooseRechargeChannel(mContext, order.tn, "qqpay", l)).second;
        Result unknown = post(l -> new ProtocolPaymentChoosePayChannel(mContext, order.tn, "bitcoin", null, false, l));
        assertEquals(400, unknown.code);
        assertEquals("不支持的支付方式", unknown.message);

        String channelId = recharge.getString("paymentChannelId");
        Result recorded = post(l -> new ProtocolPaymentRecordCancelNFailPayment(mContext, channelId,
                ProtocolPaymentRecordCancelNFailPayment.TYPE_CANCEL, l));
        assertEquals(200, recorded.code);
        assertTrue(mBackend.records().contains(channelId + ":cancel"));

        EntityUserWalletBean page = (EntityUserWalletBean) post(l -> new ProtocolUserWalletChangeLog(mContext, "all", "", 1, 5, l)).second;
        assertEquals(1, page.count);
        assertEquals(order.tn, page.logBeanList.get(0).tn);
        assertEquals("QQ钱包", page.logBeanList.get(0).payWay);
    }

    @Test
    public void realNameAuthIsRefusedWhenEmptyAndFillsTheProfile() {
        login("player-auth");
        assertEquals(200, post(l -> new ProtocolSdkGetUserAuthProfile(mContext, l)).code);
        assertTrue(SDK.getInstance().getEntityAuthBean().mustAuth());

        Result refused = post(l -> new ProtocolSdkUserAddAuth(mContext, l).setRealName("").setId_card_number("110"));
        assertEquals(400, refused.code);
        assertEquals("请填写真实姓名和身份证号", refused.message);
        Result added = post(l -> new ProtocolSdkUserAddAuth(mContext, l).setRealName("张三").setId_card_number("110101199001011234"));
        assertEquals("认证成功", added.second);

        post(l -> new ProtocolSdkGetUserAuthProfile(mContext, l));
        assertEquals("张三", SDK.getInstance().getEntityAuthBean().userName);
        assertFalse(SDK.getInstance().getEntityAuthBean().mustAuth());
    }

    @Test
    public void imageUploadTakesTheIssuedTokenOnly() throws Exception {
        SdkUser user = login("player-upload");
        assertEquals(200, post(l -> new ProtocolCdnGetImageUploadToken(mContext, l)).code);
        assertEquals("auth/" + user.uid + "/", ProtocolCdnGetImageUploadToken.readImgDir(mContext));
        File file = File.createTempFile("idphoto", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        Result[] results = {new Result(), new Result()};
        String[] tokens = {ProtocolCdnGetImageUploadToken.readCDNToken(mContext), "forged"};
        for (int i = 0; i < 2; i++) {
            Result result = results[i];
            HttpClientInst.getIns().uploadImg(mContext, "auth/key" + i, tokens[i], file, new OnRequestAction<String>() {
                @Override
                public void onSuccess(EntityRequestBean header, String body) {
                    result.code = 200;
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    result.code = statusCode;
                }
            });
        }
        assertEquals(200, results[0].code);
        assertArrayEquals(new byte[]{1, 2, 3}, mBackend.upload("auth/key0"));
        assertEquals(401, results[1].code);
    }

    @Test
    public void exitAdIsPushedOnlyWhenSet() {
        Result none = post(l -> new ProtocolCommonserviceGetSdkLogOutAdv(mContext, l));
        assertEquals(-1, none.code);
        mBackend.setExitAd("http://127.0.0.1/ad.png", "http://127.0.0.1/ad");
        EntityOutBean ad = (EntityOutBean) post(l -> new ProtocolCommonserviceGetSdkLogOutAdv(mContext, l)).second;
        mBackend.setExitAd(null, null);
        assertEquals("http://127.0.0.1/ad.png", ad.imgUrl);
    }

    @Test
    public void reportsAreSentForTheirSideEffectOnly() {
        login("player-report");
        Result overDue = post(l -> new ProtocolSdkUserSaveUserPlayGameOverDue(mContext, l));
        assertEquals("数据解析出错", overDue.message);

        ProtocolUploadUserPlayLogNet.writeErrorLog(mContext, "crash");
        Result nothing = new Result();
        new ProtocolUploadUserPlayLogNet(mContext, 0, nothing).postRequest();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(nothing.started);
        Result sent = post(l -> new ProtocolUploadUserPlayLogNet(mContext, 120, (SimpleIProtocolListener) l));
        assertEquals("数据解析出错", sent.message);
        assertEquals("", ProtocolUploadUserPlayLogNet.readErrorLog(mContext));
    }

    @Test
    public void forgedTokenIsRefused() {
        login("player-forged");
        Result forged = post(l -> new ProtocolSdkGetUserAuthProfile(mContext, l) {
            @Override
            public JSONObject generateParams() {
                JSONObject params = super.generateParams();
                try {
                    params.getJSONObject(mActionName).put("user_id", "someone-else");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return params;
            }
        });
        assertEquals(403, forged.code);
        assertEquals("签名错误", forged.message);
    }

    @Test
    public void code1010ClosesTheSdkScreensAndLogsOut() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        OnActivityCreateAndExitObserver.getInst().onActivityCreate(screen);
        boolean[] loggedOut = {false};
        HttpClientInst.getIns().setSdkLogoutListener(() -> loggedOut[0] = true);

        Result result = post(l -> new ProtocolSdkGetUserAuthProfile(mContext, l));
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
        record.readAndAnalysisData("{\"v3.payment.recordCancelNFailPayment\":{\"code\":500}}");
        assertEquals(500, result.code);
        assertEquals("数据解析出错", result.message);
        record.readAndAnalysisData("{\"v3.payment.recordCancelNFailPayment\":{}}");
        assertEquals("Error", result.message);
        try {
            record.readAndAnalysisData("<html>busy</html>");
            throw new AssertionError("an unparsable body must throw, so postRequest reports a network error");
        } catch (org.json.JSONException expected) {
        }
    }
}
