/*
 * Robolectric tests that build SplashAd and SplashAdLoader into a container and check the
 * callbacks they produce. Both listeners write short strings into one shared list, and each test
 * asserts the exact ordered sequence. Time moves only when the test advances the paused main
 * looper with idle or idleFor, so load, countdown and dismissal run in a fixed order. setUp gives
 * each test a fresh activity and container and calls AdCenter init before any ad is built.
 */
package com.bravonor.adsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.SharedPrefs;
import com.bravonor.adsdk.center.AdCenter;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.splash.SplashAdLoader;
import com.bravonor.adsdk.splash2.SplashAd;
import com.bravonor.adsdk.view.roundView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash ads over the GDT and TT stand-ins: load, show, skip countdown, hotspot, errors. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Activity mActivity;
    private FrameLayout mContainer;
    private roundView mSkip;
    /**
     * Shared by both listeners, so the assertions also check how listener calls and state reports
     * interleave.
     */
    private final List<String> mEvents = new ArrayList<>();

    private final KjSplashAdListener mListener = new KjSplashAdListener() {
        public void onADLoaded() { mEvents.add("loaded"); }
        public void onADExposure() { mEvents.add("exposure"); }
        public void onAdShow() { mEvents.add("show"); }
        public void onAdClick() { mEvents.add("click"); }
        public void onAdDismiss() { mEvents.add("dismiss"); }
        public void onFailed(String msg) { mEvents.add("failed " + msg); }
    };

    /**
     * Records only the ad type, plus the code for errors, so the assertions cannot tell id,
     * position or index apart.
     */
    private final AdStateListener mState = new AdStateListener() {
        public void show(String type, String id, String pos, int index) { mEvents.add("state show " + type); }
        public void click(String type, String id, String pos, int index) { mEvents.add("state click " + type); }
        public void error(String type, String msg, String source, String id, String code, int index) {
            mEvents.add("state error " + type + " " + code);
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContainer = new FrameLayout(mActivity);
        mActivity.setContentView(mContainer);
        // Runs before any splash ad is constructed in the tests below.
        AdCenter.getInstance(mActivity).init(mActivity, "app");
        mSkip = new roundView(mActivity);
    }

    /** Load, render, the snapshot delay and one layout pass. */
    private void loadAndShow() {
        // First runs the already posted work, then advances the clock by one TIME_SECOND and 100
        // ms more. After this the skip view still reads 5, so these steps come before the
        // countdown's first visible tick.
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(GlobalConstants.TIME_SECOND));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Puts the skip view in a layout of the caller's beside another view; returns that view. */
    private View skipBesideAnotherView() {
        // The skip view shares its parent with another view, so a test can check that showing the
        // ad leaves that sibling attached.
        FrameLayout host = new FrameLayout(mActivity);
        View other = new View(mActivity);
        host.addView(other);
        host.addView(mSkip);
        return other;
    }

    @Test
    public void gdtSplashShowsHotspotAndDismissesAfterCountdown() {
        View other = skipBesideAnotherView();
        // Same arguments as the click test except the last one, 1 here and 0 there.
        SplashAd ad = new SplashAd(mActivity, mContainer, mSkip, "pos", "", mListener, mState, 0, 1, 1);
        loadAndShow();
        assertTrue(ad.isAdLoaded());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_hotspot).getVisibility());
        assertEquals("跳过 5", mSkip.getText().toString());
        assertNotNull(other.getParent());
        // Five more seconds run the countdown out, and that produces the single final "dismiss".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Each state report comes twice: as "tx" right after exposure, and as "tx_Present" right
        // after show.
        assertEquals(Arrays.asList("loaded", "exposure", "state show tx", "show", "state show tx_Present", "dismiss"), mEvents);
    }

    @Test
    public void gdtSplashClickStopsTheCountdownAndDismissesOnce() {
        new SplashAd(mActivity, mContainer, mSkip, "pos", "", mListener, mState, 0, 1, 0);
        loadAndShow();
        ((ViewGroup) mContainer.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // "dismiss" appears once even though 5 more seconds pass, so the click stopped the
        // countdown. The state click report comes after dismiss.
        assertEquals(Arrays.asList("loaded", "exposure", "state show tx", "show", "state show tx_Present",
                "click", "dismiss", "state click tx"), mEvents);
    }

    @Test
    public void ttSplashClickLayerPassesOnlyHotspotTaps() {
        View other = skipBesideAnotherView();
        new SplashAdLoader(mActivity, "code", "", mListener, mContainer, mState, mSkip, 0, 1, 0, 1);
        loadAndShow();
        ViewGroup root = (ViewGroup) mContainer.getChildAt(0);
        // The third child of the root is the layer that lies over the ad and filters taps.
        View clickLayer = root.getChildAt(2);
        View hotspot = mActivity.findViewById(R.id.tv_hotspot);
        // A tap at the hotspot's centre leaves the layer not clickable, so the tap passes through.
        // A tap at (1,1), away from the hotspot, makes it clickable again.
        tap(clickLayer, hotspot.getLeft() + hotspot.getWidth() / 2, hotspot.getTop() + hotspot.getHeight() / 2);
        assertFalse(clickLayer.isClickable());
        tap(clickLayer, 1, 1);
        assertTrue(clickLayer.isClickable());
        assertNotNull(other.getParent());

        // a click on the ad stops the countdown and dismisses once
        root.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("loaded", "exposure", "state show tt", "show", "state show tt_Present",
                "click", "dismiss", "state click tt"), mEvents);
    }

    /**
     * Sends only ACTION_DOWN at time 0, with no ACTION_UP, so no click fires. The test reads only
     * the layer's clickable state.
     */
    private static void tap(View view, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void splashErrorsReachOnFailedOrPrefs() {
        // An empty position or code makes each ad fail, and one idle delivers every report.
        new SplashAd(mActivity, mContainer, mSkip, "", "", mListener, mState, 0, 1, 1);
        new SplashAdLoader(mActivity, "", "", mListener, mContainer, mState, mSkip, 0, 1, 0, 1);
        new SplashAdLoader(mActivity, "", mListener, mContainer, mState, mSkip, 0, null, true, "s1", "tt", 1, 0, 1);
        shadowOf(getMainLooper()).idle();
        // Three ads give only two "failed" entries, so one of them reports its error to the state
        // listener alone.
        assertEquals(Arrays.asList("failed no ad", "state error tx 5004", "failed no ad", "state error tt 20001",
                "state error tt 20001"), mEvents);
        // The error is stored under "splashError" as code and message joined by a colon.
        assertEquals("20001:no ad", mActivity.getSharedPreferences(SharedPrefs.NAME, 0).getString("splashError", null));
    }
}
