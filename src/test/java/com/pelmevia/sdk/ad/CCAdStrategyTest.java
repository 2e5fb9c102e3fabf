package com.pelmevia.sdk.ad;

import static android.os.Looper.getMainLooper;
import static com.garnorio.ccpay.Loops.joinThreadsOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravonor.adsdk.R;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelmevia.sdk.ad.cc.CCAdStrategy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adconfig.AdConfigServer;

/** CCAdStrategy's jobs through the ad SDK and the TT stand-in, with the config served by the ad-config stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CCAdStrategyTest {
    @Rule
    public final TemporaryFolder mConfigs = new TemporaryFolder();
    private Activity mActivity;
    private final List<String> mEvents = new ArrayList<>();
    private final Recorder mRecorder = new Recorder();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** init with the server holding this config (none: 404; the server down: start is false); waits for the download and the second read. */
    private CCAdStrategy init(boolean start, String config) throws Exception {
        // The config is looked up under the package name. Deleting the file first means a null
        // config becomes a missing file, which gives the 404 case.
        File file = new File(mConfigs.getRoot(), mActivity.getPackageName() + ".json");
        file.delete();
        if (config != null) {
            Files.write(file.toPath(), config.getBytes("UTF-8"));
        }
        if (start) {
            AdConfigServer.start(mConfigs.getRoot());
        } else {
            // A stopped server makes the download fail outright, which is treated differently from
            // a 404.
            AdConfigServer.stop();
        }
        CCAdStrategy strategy = new CCAdStrategy();
        strategy.init(mActivity, "app", "key");
        // The download and the second read run on the strategy's own threads; joining them lets
        // the asserts see their result.
        joinThreadsOf(CCAdStrategy.class);
        return strategy;
    }

    /** The ad id a load picks, as the strategy prints it. */
    private String idOf(Runnable load) {
        // System.out is process-wide, so it is restored in finally even when the load throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            load.run();
        } finally {
            System.setOut(out);
        }
        String s = buf.toString();
        // "Id: i1" gives "i1". If nothing containing "Id: " is printed, indexOf is -1 and the text
        // from the fourth character on comes back, so the problem shows as a wrong id rather than
        // an exception.
        return s.substring(s.indexOf("Id: ") + 4).trim();
    }

    private String interstitialId(CCAdStrategy s) {
        return idOf(() -> s.loadInterstitialAd(mActivity, "caller", mRecorder));
    }

    private String rewardId(CCAdStrategy s) {
        return idOf(() -> s.loadRewardVideoAd(mActivity, "caller", mRecorder));
    }

    @Test
    public void configDownloadAndRoundRobin() throws Exception {
        // empty ids are skipped: reward [r1, r2], interstitial [i1, i2, i3]; one index for both
        CCAdStrategy s = init(true, "[{\"reward_video_ad_id\":\"r1\",\"interstitial_ad_id\":\"i1\"},"
                + "{\"reward_video_ad_id\":\"\",\"interstitial_ad_id\":\"i2\"},"
                + "{\"reward_video_ad_id\":\"r2\",\"interstitial_ad_id\":\"i3\"}]");
        // Index 0 picks i1, index 1 picks reward r2, and index 2 picks i3, each call moving the
        // shared index on by one.
        assertEquals("i1", interstitialId(s));
        assertEquals("r2", rewardId(s));
        assertEquals("i3", interstitialId(s));
        // a failed download keeps the stored list and index
        assertEquals("r2", rewardId(init(false, null)));
        // a 404 clears the list (the caller's id is used) and the index
        assertEquals("caller", interstitialId(init(true, null)));
        // After the 404 the index restarts at 0.
        assertEquals("i1", interstitialId(init(true, "[{\"interstitial_ad_id\":\"i1\"},{\"interstitial_ad_id\":\"i2\"}]")));
    }

    /** Loads, shows, clicks the ad, lets its video end and closes it. */
    private void playAndClose(Runnable load, Runnable show) {
        load.run();
        shadowOf(getMainLooper()).idle();
        show.run();
        shadowOf(getMainLooper()).idle();
        ((ViewGroup) mActivity.findViewById(R.id.fl_ad_container)).getChildAt(0).performClick();
        // Advancing the clock by the video's length makes the video end, which gives "complete"
        // and, for rewards, "reward".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TTNativeExpressAd.VIDEO_MILLIS));
        mActivity.findViewById(R.id.tv_close).performClick();
    }

    @Test
    public void rewardVideo() throws Exception {
        CCAdStrategy s = init(true, null);
        playAndClose(() -> s.loadRewardVideoAd(mActivity, "rv", mRecorder), () -> s.showRewardVideoAd(mActivity, mRecorder));
        assertEquals(Arrays.asList("load", "show", "click", "complete", "reward", "close"), mEvents);

        mEvents.clear();
        CCAdStrategy other = new CCAdStrategy();
        // An empty id fails with code 0; the next load on the same instance still succeeds, so a
        // failure does not stick.
        other.loadRewardVideoAd(mActivity, "", mRecorder);
        shadowOf(getMainLooper()).idle();
        // a later load takes its own id
        other.loadRewardVideoAd(mActivity, "rv", mRecorder);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("fail 0 no ad", "load"), mEvents);
    }

    @Test
    public void interstitialAndHalfInterstitial() throws Exception {
        CCAdStrategy s = init(true, null);
        // The full interstitial's load gives the first "load".
        s.loadInterstitialAd(mActivity, "ia", mRecorder);
        // a half interstitial loaded in between leaves the full one to its own show
        playAndClose(() -> s.loadHalfInterstitialAd(mActivity, "ha", mRecorder), () -> s.showInterstitialAd(mActivity, mRecorder));
        assertEquals(Arrays.asList("load", "load", "show", "click", "complete", "close"), mEvents);

        mEvents.clear();
        // Nothing is loaded here, because the half interstitial was already loaded in the first
        // playAndClose.
        playAndClose(() -> { }, () -> s.showHalfInterstitialAd(mActivity, mRecorder));
        // the half interstitial reports the video's end as a load success
        assertEquals(Arrays.asList("show", "click", "load", "close"), mEvents);
    }

    private class Recorder implements OnRewardAdCallback, OnInterstitialCallback, OnHalfInterstitialCallback {
        public void onAdLoadSuccess() { mEvents.add("load"); }
        public void onAdFail(int code, String msg) { mEvents.add("fail " + code + " " + msg); }
        public void onAdShow() { mEvents.add("show"); }
        public void onAdVideoPlayComplete() { mEvents.add("complete"); }
        public void onReward() { mEvents.add("reward"); }
        public void onAdClose() { mEvents.add("close"); }
        public void onAdClick() { mEvents.add("click"); }
    }
}
