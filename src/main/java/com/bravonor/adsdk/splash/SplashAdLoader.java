/*
 * Loads one native express splash ad through the TTAdSdk manager, renders it, and places it in the
 * caller's container with an optional skip countdown and a bottom hotspot. Construction starts the
 * request at once. When the ad arrives, bindAdInteraction picks a render mode from the ad's image
 * mode and attaches callbacks before render() is called. onRenderSuccess then builds the hotspot
 * and, in screenshot mode, draws the ad view into an ImageView after a delay. Readiness is
 * reported next and, unless GlobalConstants flags defer it, showAd stacks ad, snapshot, click
 * layer, skip view and hotspot into one root layout; failures at each step go through onLoadError,
 * which also lowers the shared GlobalConstants.collectionNum counter.
 */
package com.bravonor.adsdk.splash;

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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Interface.KpState;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.Utils.SharedPrefs;
import com.bravonor.adsdk.Utils.SplashCountdown;
import com.bravonor.adsdk.Utils.VersionUtils;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.view.roundView;

import java.util.List;

/**
 * Each instance issues one request from its constructor. The fields written during loading
 * (adView, hotspotView, snapshotView, renderMode, bottomOffset) are read later by showAd.
 */
public class SplashAdLoader {
    private Activity activity;
    private String sdkKey;
    private String codeId;
    /**
     * Becomes true only when a render success reaches the ready step, and stays false on every
     * failure.
     */
    private boolean loaded = false;
    private KjSplashAdListener listener;
    private ViewGroup container;
    private AdStateListener stateListener;
    /**
     * showAd moves it out of its current parent into the root layout and drives it with a
     * five-second SplashCountdown.
     */
    private roundView skipView;
    private int position;
    private KpState kpState;
    /**
     * When true, load failures are written to shared preferences instead of calling
     * listener.onFailed.
     */
    private boolean reportError = false;
    private String adSourceId;
    private String adSource;
    /**
     * These three views are created in onRenderSuccess, so showAd must run only after a successful
     * render.
     */
    private TextView hotspotView;
    private ImageView snapshotView;
    private View adView;
    private int renderMode; // 1-截图方式，2-直接展示广告view
    private RelativeLayout rootLayout;
    /**
     * A full-size layer stacked above the ad; in click mode 1 it swallows touches that land
     * outside the hotspot.
     */
    private RelativeLayout clickLayer;
    private int showHotspot; // 是否展示底部热区，1-展示，其他-不展示
    private int downloadType;
    private int clickMode;

    /**
     * onRenderSuccess may raise this to the real space left below the ad, so the hotspot sits
     * under the creative rather than over it.
     */
    private int bottomOffset = 85; // 热区距底部的距离(dp)
    private int leftPadding = 30; // 热区左边距
    private int rightPadding = 30; // 热区右边距
    private int hotspotHeight = 60; // 热区高度

    private TTAdNative adNative;

    /**
     * Stores the configuration and starts the request at once. kpState is left null and
     * reportError false, so failures reach listener.onFailed only when sdkKey equals the empty
     * string.
     */
    public SplashAdLoader(Activity activity, String codeId, String sdkKey, KjSplashAdListener listener, ViewGroup container, AdStateListener stateListener, roundView skipView, int position, int showHotspot, int downloadType, int clickMode) {
        this.activity = activity;
        this.sdkKey = sdkKey;
        this.codeId = codeId;
        this.listener = listener;
        this.container = container;
        this.stateListener = stateListener;
        this.skipView = skipView;
        this.position = position;
        this.showHotspot = showHotspot;
        this.downloadType = downloadType;
        this.clickMode = clickMode;
        loadAd();
    }


    /**
     * Here sdkKey stays null, so failures never reach listener.onFailed. They go to shared
     * preferences when reportError is set, and to kpState as an "error" result.
     */
    public SplashAdLoader(Activity activity, String codeId, KjSplashAdListener listener, ViewGroup container, AdStateListener stateListener, roundView skipView, int position, KpState kpState, boolean reportError, String adSourceId, String adSource, int showHotspot, int downloadType, int clickMode) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
        this.container = container;
        this.stateListener = stateListener;
        this.skipView = skipView;
        this.position = position;
        this.kpState = kpState;
        this.reportError = reportError;
        this.adSourceId = adSourceId;
        this.adSource = adSource;
        this.showHotspot = showHotspot;
        this.downloadType = downloadType;
        this.clickMode = clickMode;
        loadAd();
    }

    /**
     * Builds the root and click layers sized to the shared splash height, configures the AdSlot
     * and requests one express ad; everything after the request happens in SDK callbacks.
     */
    private void loadAd() {
        TTAdManager manager = TTAdSdk.getAdManager();
        if (manager == null) {
            onLoadError(0, "TTAdManager IS NULL!");
            return;
        }
        // The splash height is re-measured when it is unset or still equal to the full screen
        // height. It takes the container's measured height and falls back to screen height when
        // the container has not been measured yet.
        if(GlobalConstants.splashH == 0 || GlobalConstants.splashH == GlobalConstants.Height) {
            GlobalConstants.splashH = container.getMeasuredHeight();
            if(GlobalConstants.splashH == 0) {
                GlobalConstants.splashH = GlobalConstants.Height;
            }
        }
        rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootlayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);
        rootLayout.setLayoutParams(rootlayoutParams);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // 创建一个覆盖在广告容器上的View，用于拦截热区以外的点击
        clickLayer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams clickLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);
        clickLayer.setLayoutParams(clickLayoutParams);


        // 创建广告请求参数AdSlot
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        adSlotBuilder.setCodeId(codeId);
        // Both branches create the ad native the same way. Only when the comparison does not
        // return 1 is a download type set, with any nonzero downloadType mapped to 1.
        if(VersionUtils.compare("", TTAdSdk.getAdManager().getSDKVersion()) == 1) {
            // 创建TTAdNative对象
            adNative = manager.createAdNative(activity);
        } else {
            // 创建TTAdNative对象
            adNative = manager.createAdNative(activity);
            int type;
            if(downloadType == 0) {
                type = 0;
            } else {
                type = 1;
            }
            adSlotBuilder.setDownloadType(type);
        }

        // The express width is the screen width in dp and the height is 0. Only one ad is
        // requested, so the callbacks read index 0.
        AdSlot adSlot = adSlotBuilder
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize((int) DisplayUtils.getScreenWidthDp(activity), 0) // expressViewWidth 广告的宽 dp，expressViewHeight 广告的高 dp
                .setAdCount(1)
                .build();

        // 调用load广告请求
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                // A null or empty result is handled as a load error.
                if (ttNativeExpressAds == null || ttNativeExpressAds.isEmpty() || ttNativeExpressAds.size() == 0) {
                    onLoadError(0, "ad is null!");
                    return;
                }
                // When the activity is destroyed or finishing, the result is dropped with no error
                // callback, after isActivityGone has stopped the countdown.
                if (isActivityGone()) {
                    return;
                }
                // Listeners are attached before render() so that the render callbacks land in the
                // listener set by bindAdInteraction.
                bindAdInteraction(ttNativeExpressAds.get(0));
                setAdListeners(ttNativeExpressAds.get(0));
                ttNativeExpressAds.get(0).render();
            }
        });
    }

    /**
     * Views are added in the order ad, snapshot, click layer, skip view, hotspot. Later children
     * draw on top, so in screenshot mode the snapshot covers the live ad, and the hotspot sits
     * above the click layer.
     */
    public void showAd() {
        if (container == null) {
            onLoadError(0, "广告容器为空");
            return;
        }

        if(isActivityGone()) {
            return;
        }
        if (container != null) {
            // Clearing the container also detaches the invisible ad view that screenshot mode
            // placed there for drawing.
            container.removeAllViews();
        }
        // Made visible again because screenshot mode hid it while it was captured.
        adView.setVisibility(View.VISIBLE);
        if (adView.getParent() != null) {
            ((ViewGroup) (adView.getParent())).removeAllViews();
        }
        rootLayout.addView(adView);
        if (renderMode == 1) { // 采用截图方式时加入截图控件
            if (snapshotView.getParent() != null) {
                ((ViewGroup) (snapshotView.getParent())).removeAllViews();
            }
            rootLayout.addView(snapshotView);
        }

        if (clickLayer.getParent() != null) {
            ((ViewGroup) (clickLayer.getParent())).removeAllViews();
        }
        rootLayout.addView(clickLayer);
        // The layer stays non-clickable unless hotspot click mode 1 turns it on, so by default
        // touches pass through to the ad.
        clickLayer.setClickable(false); // 默认不处理点击事件

        if (skipView != null) {
            if (skipView.getParent() != null) {
                ((ViewGroup) (skipView.getParent())).removeView(skipView);
            }
            rootLayout.addView(skipView);

            // 开始倒计时
            SplashCountdown.start(5, listener, activity, skipView);
        }

        if(showHotspot == 1) {
            if (hotspotView.getParent() != null) {
                ((ViewGroup) (hotspotView.getParent())).removeAllViews();
            }

            rootLayout.addView(hotspotView);
            // In click mode 1, each ACTION_DOWN re-decides whether the layer captures the gesture.
            // Inside the hotspot rectangle the layer becomes non-clickable and the touch falls
            // through to the ad; elsewhere it becomes clickable and consumes the touch.
            if(clickMode == 1) {
                clickLayer.setClickable(true);
                clickLayer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            // Example at density 3 on a 1080 by 2000 px layer with the default
                            // values: 30 dp is 90 px, 145 dp is 435 px and 85 dp is 255 px. So x
                            // must lie in 90 to 990 and y in 1565 to 1745.
                            if (x >= dpToPx(activity, leftPadding) && x <= clickLayer.getWidth() - dpToPx(activity, rightPadding)
                                    && y >= clickLayer.getHeight() - dpToPx(activity, bottomOffset + hotspotHeight) && y <= clickLayer.getHeight() - dpToPx(activity, bottomOffset)) { // 热区范围内不拦截，其他区域拦截
                                clickLayer.setClickable(false);
                            } else {
                                clickLayer.setClickable(true);
                            }
                        }
                        // Returning false leaves the event to the layer's own touch handling,
                        // where the clickable flag just set decides whether it is consumed.
                        return false;
                    }
                });
            }

        }

        if (rootLayout.getParent() != null) {
            ((ViewGroup) rootLayout.getParent()).removeAllViews();
        }
        container.addView(rootLayout);
        // Two show reports exist: this "tt_Present" one when the views are attached, and a "tt"
        // one from the SDK's exposure callback in bindAdInteraction.
        listener.onAdShow();
        stateListener.show("tt_Present", codeId, "splash", 0);
    }

    /**
     * The dislike callbacks and most video callbacks are empty; only a video pause has an effect.
     */
    private void setAdListeners(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
            }

            @Override
            public void onCancel() {

            }

        });
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {

            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onVideoAdPaused() {
                // Read before stop() so that a pause during the countdown only halts the timer,
                // while a pause after it has finished closes the splash.
                boolean wasRunning = SplashCountdown.isRunning();
                SplashCountdown.stop();
                if (!wasRunning) {
                    listener.onAdDismiss(); // 倒计时已结束时才回调关闭
                }
            }

            @Override
            public void onClickRetry() {

            }
        });
    }

    /**
     * True only after a render success has reached the ready step.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Each call decrements GlobalConstants.collectionNum by one, whatever stage failed.
     */
    private void onLoadError(int error, String msg) {
        //失败加载一个，去掉统计一个
        GlobalConstants.collectionNum--;
        if (reportError) {
            // Stored as "code:msg", for example "0:ad is null!".
            SharedPrefs.put(activity, "splashError", error + ":" + msg);
        } else if ("".equals(sdkKey)) {
            listener.onFailed(msg);
        }
        // The stateListener error report and the kpState "error" notice run whichever branch above
        // was taken.
        stateListener.error("tt", msg, sdkKey, codeId, (error + ""), position);
        if (kpState != null) {
            kpState.onAdLoaded("error", adSourceId, adSource);
        }

    }

    /**
     * px转换为dp
     *
     * @param context 上下文
     * @param pxValue px像素值
     * @return dp值
     */
    private int pxToDp(Context context, float pxValue) {
        // Example: 500 px at density 3 gives 166.7, plus 0.5, truncated to 167 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * A gone activity also stops the shared SplashCountdown, so every callback that checks this
     * halts the timer as a side effect.
     */
    private boolean isActivityGone() {
        if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
            // Activity已不可用时停止倒计时
            SplashCountdown.stop();
            return true;
        }
        return false;
    }

    /**
     * 绑定广告交互事件
     * 以及创建热区及截图控件
     */
    private void bindAdInteraction(TTNativeExpressAd ttNativeExpressAd) {
        // Image modes 2, 3, 4 and 16 are shown as a screenshot of the rendered view, and 5, 15 and
        // 166 as the live view. Any other mode fails with an empty message before any interaction
        // listener is attached.
        int imageMode = ttNativeExpressAd.getImageMode();
        if (imageMode == 2 || imageMode == 3 || imageMode == 4 || imageMode == 16) {
            renderMode = 1;
        } else if (imageMode == 5 || imageMode == 15 || imageMode == 166) {
            renderMode = 2;
        } else {
            onLoadError(0, "");
            return;
        }
        if (ttNativeExpressAd == null) {
            onLoadError(0, "ad is null!");
            return;
        }
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            /**
             * 广告点击事件
             * @param view  广告view
             * @param type 点击区域
             */
            @Override
            public void onAdClicked(View view, int type) {
                // A click stops the countdown and reports both click and dismiss, so the splash
                // ends on the first click.
                SplashCountdown.stop();
                listener.onAdClick();
                listener.onAdDismiss();
                stateListener.click("tt", codeId, "splash", 0);
            }

            /**
             * 广告展示成功
             * @param view 广告view
             * @param type 广告类型
             */
            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onADExposure();
                }
                if (stateListener != null) {
                    stateListener.show("tt", codeId, "splash", 0);
                }
            }

            /**
             * 广告渲染失败
             * @param view 广告view
             * @param msg 失败描述
             * @param code 错误code
             */
            @Override
            public void onRenderFail(View view, String msg, int code) {
                onLoadError(code, msg);
            }

            /**
             * 广告渲染成功
             * @param view 广告view
             * @param width 广告view的宽度
             * @param height 广告view的高度
             */
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isActivityGone()) {
                    return;
                }
                // Measured with unspecified specs so the view reports its natural size rather than
                // one bounded by a parent; a zero width or height is handled as a failure.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                if (measuredWidth != 0 && measuredHeight != 0) { // 宽高不为0
                    // Example at density 3: a splash height of 2000 px and an ad height of 1500 px
                    // leave 500 px. That is more than the 255 px of 85 dp, so bottomOffset becomes
                    // 167 dp and the hotspot sits just under the ad.
                    if (GlobalConstants.splashH - measuredHeight > dpToPx(activity, bottomOffset)) { // 广告下方剩余高度更大时，按剩余高度设置热区距底部的距离
                        bottomOffset = pxToDp(activity, (GlobalConstants.splashH - measuredHeight));
                    }

                    // The hotspot is the screen width less both side paddings, hotspotHeight dp
                    // tall, anchored bottom center with a bottom margin of bottomOffset dp. This
                    // matches the rectangle tested in showAd's touch listener.
                    RelativeLayout.LayoutParams hotspotLayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftPadding + rightPadding, activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hotspotHeight, activity.getResources().getDisplayMetrics())); // 热区高度，宽度计算时已将左右padding考虑在内
                    hotspotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    hotspotLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    hotspotLayoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomOffset, activity.getResources().getDisplayMetrics())); // 热区距离底部的距离
                    // Inflated without a root, so the text view's layout params are set
                    // explicitly. The text view keeps its inflated parent, which showAd empties
                    // before reattaching it.
                    View hotspotLayout = LayoutInflater.from(activity).inflate(R.layout.bravonor_adsdk_hotspot, null); // 热区展示控件
                    hotspotView = hotspotLayout.findViewById(R.id.tv_hotspot);
                    hotspotView.setLayoutParams(hotspotLayoutParams);

                    adView = view;
                    if (renderMode == 1) { // 采用截图方式，先隐藏真实广告，延时后对广告view截图
                        snapshotView = new ImageView(activity);
                        ViewGroup.LayoutParams snapshotViewLayoutParams = new ViewGroup.LayoutParams(GlobalConstants.Width, GlobalConstants.splashH);
                        snapshotView.setLayoutParams(snapshotViewLayoutParams);
                        // The live view is attached invisibly to the container so that it is laid
                        // out and can be drawn into a bitmap; showAd later moves it into the root
                        // layout.
                        view.setVisibility(View.INVISIBLE);
                        if (view != null && view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeAllViews();
                        }
                        if (container == null) {
                            return;
                        }
                        container.addView(view);

                        // The capture delay in milliseconds is the global value, plus 100 on API
                        // 23 or plus 200 on API 22 and below. It is stored back into
                        // GlobalConstants.TIME_SECOND, which the post below reads.
                        int timeSecond = GlobalConstants.TIME_SECOND_VALUE;
                        if (Build.VERSION.SDK_INT == 23) {
                            timeSecond += 100;
                        } else if (Build.VERSION.SDK_INT <= 22) {
                            timeSecond += 200;
                        }
                        GlobalConstants.TIME_SECOND = timeSecond;
                        // A Handler built without arguments posts to the looper of the thread
                        // running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                // The bitmap uses the size measured above, and FIT_XY stretches it
                                // to the full-size snapshot view.
                                Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888); // view尺寸
                                Canvas canvas = new Canvas(bitmap);
                                view.draw(canvas);
                                snapshotView.setImageBitmap(bitmap);
                                snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // In serial-parallel mode neither onADLoaded nor the automatic
                                // show runs here, yet loaded and kpState still record success.
                                // When IS_LOADSHOW_SPLIT is set, the caller must call showAd
                                // itself.
                                if (!GlobalConstants.isSerialParallel) { // 非并行状态下回调加载成功
                                    listener.onADLoaded();
                                }
                                loaded = true;
                                if (kpState != null) {
                                    kpState.onAdLoaded("success", adSourceId, adSource);

                                }
                                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                                    if (!GlobalConstants.isSerialParallel) {
                                        showAd();
                                    }
                                }
                            }
                        }, GlobalConstants.TIME_SECOND);
                    } else if (renderMode == 2) {
                        // The same ready steps as the screenshot path run at once, because the
                        // live view needs no capture.
                        if (!GlobalConstants.isSerialParallel) { // 非并行状态下回调加载成功
                            listener.onADLoaded();
                        }
                        loaded = true;
                        if (kpState != null) {
                            kpState.onAdLoaded("success", adSourceId, adSource);
                        }
                        if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                            if (!GlobalConstants.isSerialParallel) {
                                showAd();
                            }
                        }
                    }
                } else {
                    //宽高为0
                    onLoadError(0, "");
                }
            }
        });
    }

    /**
     * dp 转 px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    private int dpToPx(Context context, float dpValue) {
        // Example: 85 dp at density 3 gives 255, plus 0.5, truncated to 255 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
