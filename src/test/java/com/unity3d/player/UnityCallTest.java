package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static com.garnorio.ccpay.Loops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelmevia.sdk.ad.cc.CCAdStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import paybackend.PayBackend;

/** Each UnityCall job as the Unity game calls it, read back from what UnitySendMessage received. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallTest {
    private UnityCall mGame;

    @Before
    public void setUp() throws Exception {
        PayBackend.start();
        // a fresh ad strategy, as in a new process: it keeps its reward ad bound to the first activity
        Field instance = CCAdStrategy.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        mGame = Robolectric.buildActivity(UnityCall.class).setup().get();
        UnityCall.Init(mGame);
        UnityPlayer.takeMessages();
    }

    private static List<String> messages() {
        shadowOf(getMainLooper()).idle();
        return UnityPlayer.takeMessages();
    }

    @Test
    public void unityGetMsgSendsTheTextsFromResourcesBeforeTheSdkStarts() {
        mGame.unityGetMsg();
        List<String> messages = messages();
        assertEquals("receiveObj.ReceivePrivacyTitle(用户协议与隐私政策)", messages.get(0));
        assertTrue(messages.get(1).startsWith("receiveObj.ReceivePrivacyContent(抵制不良游戏"));
        assertTrue(messages.get(2).startsWith("receiveObj.ReceiveUseClauses(欢迎使用本游戏"));
        assertEquals("receiveObj.age(本游戏适合12岁以上的用户)", messages.get(3));
        assertTrue(messages.get(4).startsWith("receiveObj.SendYinshi(我们重视您的隐私"));
        assertTrue(messages.get(5).startsWith("receiveObj.SendShiyong(欢迎使用本游戏"));
    }

    @Test
    public void flagsAndEvents() {
        mGame.setRateUsActive();
        mGame.setMoreAppsActive();
        mGame.showInterstitialAd();
        assertEquals(Arrays.asList("receiveObj.setRateUsActive(false)", "receiveObj.setMoreAppsActive(true)",
                "receiveObj.WHADCallBack(Interstitial$VideoComplete)"), messages());

        mGame.onEventPay("game", "order-1", "6.00");
        mGame.onEventBuy("game", "sword", "2");
        mGame.onEventLevel("game", "main", "3", "true");
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WHSdk")) {
            log.append(item.msg).append('\n');
        }
        assertEquals("onEventPay: game order-1 6.00\nonEventBuy: game sword 2\nonEventLevel: game main 3 true\n", log.toString());
    }

    /** Lets the shown reward video play to its end and closes it. */
    private void watch() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TTNativeExpressAd.VIDEO_MILLIS));
        mGame.findViewById(com.bravonor.adsdk.R.id.tv_close).performClick();
    }

    @Test
    public void rewardVideoAskedForDuringThePreloadShowsAndLoadsAgainWhenNeeded() {
        mGame.InitWHSDK();
        mGame.ShowRewardVideoAd();
        shadowOf(getMainLooper()).idle();
        watch();
        assertEquals(Arrays.asList("receiveObj.GameCesbool(false)", "receiveObj.exitGameMode(sdkExit)",
                "receiveObj.WHADCallBack(adshows$onload)", "receiveObj.WHADCallBack(Reward)"), messages());
        // used up: LoadInitAD loads a new one first, then shows it
        mGame.LoadInitAD();
        shadowOf(getMainLooper()).idle();
        watch();
        assertEquals(Arrays.asList("receiveObj.WHADCallBack(adshows$onload)", "receiveObj.WHADCallBack(Reward)"), messages());
    }

    @Test
    public void exitGameTellsTheModeAndShowsTheExitDialog() {
        mGame.exitGame();
        assertEquals(Arrays.asList("receiveObj.exitGameMode(sdkExit)"), messages());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nameCheckIsSentInvertedAndAdviceUsesTheSameMethod() {
        mGame.checkNameIsLegitimate("玩家");
        mGame.checkNameIsLegitimate("  ");
        mGame.getPlayGameAdvice();
        List<String> messages = messages();
        assertEquals("receiveObj.checkNameIsLegitimate(false)", messages.get(0));
        assertEquals("receiveObj.checkNameIsLegitimate(true)", messages.get(1));
        assertTrue(messages.get(2).startsWith("receiveObj.checkNameIsLegitimate(抵制不良游戏"));
    }

    @Test
    public void appStoreOpensThisAppsPage() {
        mGame.checkAppAndOpen_unity();
        Intent store = shadowOf(mGame).getNextStartedActivity();
        assertEquals("market://details?id=" + mGame.getPackageName(), store.getDataString());
        assertEquals(Arrays.asList("receiveObj.checkAppAndOpen(success)"), messages());
    }
}
