/*
 * Loads one native express ad from the qq.e SDK and presents it as a full-height splash inside a
 * caller-supplied container. Each constructor stores its settings and calls loadAd at once; on
 * render success the ad view is attached hidden, and after a delay a bitmap snapshot is taken,
 * listeners are told, and showAd runs unless load and show are split or serial-parallel loading is
 * on. showAd stacks the ad, the snapshot, a click overlay, the skip view and an optional hotspot
 * inside a white RelativeLayout. Failures go through onLoadError, and several shared
 * GlobalConstants fields (splashH, TIME_SECOND, collectionNum) are read and overwritten here.
 */
package com.bravonor.adsdk.splash2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Interface.KpState;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.SharedPrefs;
import com.bravonor.adsdk.Utils.SplashCountdown;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.view.roundView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 开屏广告
 */
public class SplashAd {
    private Activity activity;
    private String posIdSplash;
    // 广告容器
    private ViewGroup adContainer;
    //跳过布局
    private roundView skipView;
    // 开屏广告监听
    private KjSplashAdListener kjSplashAdListener;

    /**
     * Set in onRenderSuccess; showAd dereferences it and snapshotView, so showAd needs the render
     * callback and its delayed snapshot step to have run first.
     */
    private View adView;
    private String adSource;
    private NativeExpressAD nativeExpressAd;
    private ImageView snapshotView;

    private AdStateListener adStateListener;
    /**
     * Passed unchanged to adStateListener.error so the failing slot can be identified.
     */
    private int adIndex = 0;
    private RelativeLayout container;
    private RelativeLayout clickRelativeLayout;
    /**
     * Becomes true only after the snapshot step, not when the SDK reports onADLoaded.
     */
    private boolean adloaded = false;
    /**
     * When present, gets "success" or "error" together with kptagOne and kptagTwo.
     */
    private KpState kpState;
    private boolean isShowAkp = false;
    private String kptagOne;
    private String kptagTwo;
    private int hotspotMode;
    private int clickMode;

    /**
     * These four are dp values; bottomMargin can be overwritten in onRenderSuccess and is then
     * also used by the touch test in showAd.
     */
    private int bottomMargin = 85;//广点通样式距离屏幕底部距离
    private int leftMargin = 30;//热区距离屏幕左侧距离
    private int rightMargin = 30;//热区距离屏幕右侧距离
    private int hotspotHeightMargin = 60;//热区高度

    private TextView hotspotView;

    /**
     * @param adSource    广告来源
     * @param posId       广告位id
     * @param hotspotMode 热区模式（1为显示热区）
     * @param clickMode   点击模式（1为拦截热区外的点击）
     */
    public SplashAd(final Activity activity, ViewGroup adContainer, roundView skipView, final String posId, final String adSource,
                    final KjSplashAdListener kjSplashAdListener, final AdStateListener adStateListener, final int adIndex, final int hotspotMode, final int clickMode) {
        // loadAd runs before the constructor returns, so all listeners must be usable by then.
        this.activity = activity;
        this.adContainer = adContainer;
        this.skipView = skipView;
        this.posIdSplash = posId;
        this.adSource = adSource;
        this.kjSplashAdListener = kjSplashAdListener;
        this.adStateListener = adStateListener;
        this.adIndex = adIndex;
        this.hotspotMode = hotspotMode;
        this.clickMode = clickMode;

        loadAd();
    }

    /**
     * Adds kpState, its two tags and isShowAkp, which sends load errors to SharedPrefs instead of
     * onFailed.
     */
    public SplashAd(final Activity activity, ViewGroup adContainer, roundView skipView, final String posId, final String adSource,
                    final KjSplashAdListener kjSplashAdListener, final AdStateListener adStateListener, final int adIndex, final KpState kpState,
                    final boolean isShowAkp, final String kptagOne, final String kptagTwo, final int hotspotMode, final int clickMode) {

        this.activity = activity;
        this.adContainer = adContainer;
        this.skipView = skipView;
        this.posIdSplash = posId;
        this.adSource = adSource;
        this.kjSplashAdListener = kjSplashAdListener;
        this.adStateListener = adStateListener;
        this.adIndex = adIndex;
        this.kpState = kpState;
        this.isShowAkp = isShowAkp;
        this.kptagOne = kptagOne;
        this.kptagTwo = kptagTwo;
        this.hotspotMode = hotspotMode;
        this.clickMode = clickMode;

        loadAd();
    }

    private void loadAd() {
        // With no container nothing is requested and the failure is reported straight away.
        if (adContainer == null) {
            onLoadError(0, "开屏广告容器viewGroup为空");
            return;
        }
        snapshotView = null;
        // splashH is recomputed only when unset or still equal to the screen height; e.g. Height
        // 2000 and a container measured at 1800 gives 1800, while an unmeasured container (0)
        // falls back to 2000.
        if (GlobalConstants.splashH == 0 || GlobalConstants.splashH == GlobalConstants.Height) {
            GlobalConstants.splashH = adContainer.getMeasuredHeight();
            if (GlobalConstants.splashH == 0) {
                GlobalConstants.splashH = GlobalConstants.Height;
            }
        }
        // White full-width, splashH-high host that receives all layers in showAd.
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);

        container.setLayoutParams(relLp);
        container.setBackgroundColor(Color.parseColor("#ffffff"));

        // Same size as the host; in showAd it sits above the snapshot and may swallow touches.
        clickRelativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams clickRelLp = new RelativeLayout.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);
        clickRelativeLayout.setLayoutParams(clickRelLp);

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 宽度撑满，高度自适应
        nativeExpressAd = new NativeExpressAD(activity, adSize, posIdSplash, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // The container is emptied only outside serial-parallel mode.
                if (adContainer != null && !GlobalConstants.isSerialParallel) {
                    adContainer.removeAllViews();

                }
                onLoadError(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
                // A null or empty result counts as a load error.
                if (nativeExpressADViews == null || nativeExpressADViews.isEmpty() || nativeExpressADViews.size() == 0) {
                    if (adContainer != null && !GlobalConstants.isSerialParallel) {
                        adContainer.removeAllViews();
                    }
                    onLoadError(0, "ad is null!");
                    return;
                }
                if (isActivityInvalid()) {
                    return;
                }
                // Only the first returned view is used; pattern type 2, marked as video, is
                // rejected rather than rendered.
                if (nativeExpressADViews.get(0).getBoundData().getAdPatternType() == 2) { // 视频广告
                    onLoadError(0, "广告样式出错");
                } else {
                    nativeExpressADViews.get(0).render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {

                if (adContainer != null && !GlobalConstants.isSerialParallel) {
                    adContainer.removeAllViews();
                }
                onLoadError(0, "广告样式渲染失败");
            }

            @Override
            public void onRenderSuccess(final NativeExpressADView view) {
                if (isActivityInvalid()) {
                    return;
                }
                // Measuring with UNSPECIFIED specs yields the view's natural size, which sizes the
                // bitmap; a zero width or height is treated as a render failure.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int width = view.getMeasuredWidth();
                final int height = view.getMeasuredHeight();
                if (width == 0 || height == 0) {
                    onLoadError(0, "渲染异常");
                    return;
                }
                // If the space below the ad exceeds bottomMargin, the margin becomes that space so
                // the hotspot's bottom lines up with the ad's bottom; e.g. density 3, splashH
                // 2400, ad height 1800: 600 px exceeds 255 px, so bottomMargin = 600/3+0.5 → 200
                // dp.
                final int remainingHeight = GlobalConstants.splashH - height;
                if (remainingHeight > dpToPx(activity,bottomMargin)) {
                    bottomMargin = pxToDp(activity,GlobalConstants.splashH - height);
                }

                // Hotspot is screen width minus 60 dp wide and 60 dp high, centred and
                // bottom-aligned.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin + leftMargin, activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotHeightMargin, activity.getResources().getDisplayMetrics()));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int bottomMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMargin, activity.getResources().getDisplayMetrics());
                params.setMargins(0, 0, 0, bottomMarginPx);
                //热区
                View hotspotLayout = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_hotspot, null);
                hotspotView = (TextView) hotspotLayout.findViewById(R.id.tv_hotspot);
                hotspotView.setLayoutParams(params);

                adView = view;
                // The ad is added to adContainer hidden, so it is attached while the snapshot is
                // taken but stays unseen.
                view.setVisibility(View.INVISIBLE);
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                if (adContainer == null) {
                    return;
                }
                adContainer.addView(view);
                // TIME_SECOND is reset to its base value on each render, then lengthened by 100 ms
                // on API 23 and by 200 ms on API 22 and lower.
                GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND_VALUE;
                if (Build.VERSION.SDK_INT == 23) { // 在SDK23上面这个时间需要延时一下
                    GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND + 100;
                } else if (Build.VERSION.SDK_INT <= 22) { // 在SDK <= 22上面多延时200毫秒
                    GlobalConstants.TIME_SECOND = GlobalConstants.TIME_SECOND + 200;
                }
                // Posted to the looper of the thread running this callback; the activity is
                // checked again because it may have closed during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInvalid()) {
                            return;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(width,
                                height,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        view.draw(canvas);
                        // The snapshot is stretched with FIT_XY over the full splash area,
                        // whatever the ad's own size.
                        snapshotView = new ImageView(activity);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);
                        snapshotView.setLayoutParams(params);
                        snapshotView.setImageBitmap(bitmap);
                        snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // In serial-parallel mode onADLoaded is withheld from kjSplashAdListener,
                        // though kpState still gets "success".
                        if (!GlobalConstants.isSerialParallel) {
                            kjSplashAdListener.onADLoaded();
                        }
                        adloaded = true;
                        if (kpState != null) {
                            kpState.onAdLoaded("success", kptagOne, kptagTwo);
                        }
                        // Otherwise the caller must call showAd later, after isAdLoaded reports
                        // true.
                        if (GlobalConstants.IS_LOADSHOW_SPLIT || GlobalConstants.isSerialParallel) {
                        } else {
                            showAd();
                        }
                    }
                }, GlobalConstants.TIME_SECOND);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                kjSplashAdListener.onADExposure();
                adStateListener.show("tx", posIdSplash, "splash", 0);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // A click stops the countdown, then reports the click and dismisses the splash.
                SplashCountdown.stop();
                kjSplashAdListener.onAdClick();
                kjSplashAdListener.onAdDismiss();
                adStateListener.click("tx", posIdSplash, "splash", 0);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }


        });
        // Video ads autoplay muted under policy 1, and loadAD(1) requests a single ad.
        nativeExpressAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(true).build());
        nativeExpressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeExpressAd.loadAD(1);

    }

    /**
     * Displays the loaded ad; adding the hidden ad view back to a new parent relies on the
     * parent-removal steps below, since a view with a parent cannot be added again.
     */
    public void showAd() {
        if (adContainer == null) {
            onLoadError(0, "开屏广告容器viewGroup为空");
            return;
        }
        if (adContainer != null) {
            // Clears adContainer, including the hidden ad view added during render.
            adContainer.removeAllViews();
        }

        RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);
        adView.setLayoutParams(relLp);
        adView.setVisibility(View.VISIBLE);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }

        // Add order sets the stacking: ad at the bottom, snapshot over it, then the click overlay,
        // skip view and hotspot on top.
        container.addView(adView);

        if (snapshotView.getParent() != null) {
            ((ViewGroup) snapshotView.getParent()).removeAllViews();
        }
        container.addView(snapshotView);
        if (clickRelativeLayout.getParent() != null) {
            ((ViewGroup) clickRelativeLayout.getParent()).removeAllViews();
        }
        container.addView(clickRelativeLayout);
        // Starts non-clickable so touches pass through the non-clickable snapshot to the ad view
        // below.
        clickRelativeLayout.setClickable(false);
        if (skipView != null) {
            if (skipView.getParent() != null) {
                ((ViewGroup) skipView.getParent()).removeView(skipView);
            }
            container.addView(skipView);
            // The countdown runs only when a skip view was given, starting from 5.
            SplashCountdown.start(5, kjSplashAdListener, activity, skipView);
        }
        if (hotspotMode == 1) {
            if (hotspotView.getParent() != null) {
                ((ViewGroup) hotspotView.getParent()).removeAllViews();
            }
            container.addView(hotspotView);//添加热区
            if (clickMode == 1) {//热区外的点击由覆盖层拦截，只有热区内的点击传到广告
                clickRelativeLayout.setClickable(true);
                clickRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On ACTION_DOWN the overlay becomes clickable for touches outside the
                        // hotspot band and so consumes that gesture; returning false lets the
                        // view's own touch handling apply that choice. E.g. density 3, height
                        // 2400, bottomMargin 85 dp: y must lie between 1965 and 2145 px to reach
                        // the ad.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            if ((x < dpToPx(activity,leftMargin)) || (x > clickRelativeLayout.getWidth() - dpToPx(activity,rightMargin)) || (y < (clickRelativeLayout.getHeight() - dpToPx(activity,bottomMargin + hotspotHeightMargin))) || (y > clickRelativeLayout.getHeight() - dpToPx(activity,bottomMargin))) {
                                clickRelativeLayout.setClickable(true);
                            } else {
                                clickRelativeLayout.setClickable(false);
                            }
                        }
                        return false;
                    }
                });
            }
        }
        // The host is detached from any old parent before adding, which lets showAd be called more
        // than once.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeAllViews();
        }
        adContainer.addView(container);
        // Shown-reports use "tx_Present", unlike the "tx" exposure report in onADExposure.
        kjSplashAdListener.onAdShow();
        adStateListener.show("tx_Present", posIdSplash, "splash", 0);
    }

    /**
     * Rounds half up: 600 px at density 3 gives 200.5, truncated to 200.
     */
    private int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * Besides answering, stops the countdown whenever the activity is gone or finishing.
     */
    private boolean isActivityInvalid() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            SplashCountdown.stop();
            return true;
        }
        return false;
    }

    private void onLoadError(final int errorCode, String msg) {
        // The shared counter drops by one for each reported failure.
        GlobalConstants.collectionNum--;
        if (isShowAkp) {
            SharedPrefs.put(activity, "splashError", errorCode + ":" + msg);
        } else {
            // onFailed is called only when adSource is empty and isShowAkp is false; the state
            // listener and kpState are told in every case.
            if ("".equals(adSource)) {
                kjSplashAdListener.onFailed(msg);
            }
        }

        adStateListener.error("tx", msg, adSource, posIdSplash, errorCode + "", adIndex);
        if (kpState != null) {
            kpState.onAdLoaded("error", kptagOne, kptagTwo);
        }
    }

    /**
     * True only once the snapshot has been built.
     */
    public boolean isAdLoaded() {
        return adloaded;
    }


    /**
     * Rounds half up: 85 dp at density 2.75 gives 234.25, truncated to 234 px.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
