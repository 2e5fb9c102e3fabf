package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static com.garnorio.ccpay.Loops.joinThreadsOf;
import static com.garnorio.ccpay.Loops.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelmevia.sdk.ad.cc.CCAdStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import adconfig.AdConfigServer;
import paybackend.PayBackend;

/**
 * The README's example: plays the Unity side. Starts the pay-backend and ad-config stand-ins, launches UnityCall as
 * Android does (the manifest's Application first), calls its methods as the game would, and prints
 * every message the game receives ("Unity <- ...", from the UnityPlayer stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() throws Exception {
        PayBackend.start();
        AdConfigServer.start();
        UnityCall game = Robolectric.buildActivity(UnityCall.class).setup().get();
        UnityCall.Init(game);
        // the privacy texts come first, before the SDKs start
        game.unityGetMsg();
        game.InitWHSDK();
        // the ad config is downloaded in the background, then read on the main thread
        joinThreadsOf(CCAdStrategy.class);
        game.ShowRewardVideoAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TTNativeExpressAd.VIDEO_MILLIS));
        game.findViewById(com.bravonor.adsdk.R.id.tv_close).performClick();
        game.checkNameIsLegitimate("玩家");
        game.checkNameIsLegitimate(" ");
        game.checkAppAndOpen_unity();
        game.exitGame();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("exit dialog shown: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }
}
