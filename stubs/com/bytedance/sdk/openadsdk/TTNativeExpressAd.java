/*
 * Stand-in for the TT ad network (com.bytedance.sdk.openadsdk), written from its callers in this
 * project; not the network's code. One express ad with its plain view, a solid block naming its position id. render() succeeds
 * with its size in dp; the first time the view is attached while visible it reports its show, and a
 * video starts and reports its end after VIDEO_MILLIS (a detach first stops it); a click reports it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    public static final int MODE_LARGE_IMAGE = 3;
    public static final int MODE_VIDEO_VERTICAL = 15;
    /** How long the stand-in's video plays. */
    public static final long VIDEO_MILLIS = 15000;

    private final AdView mView;
    private final float mWidthDp;
    private final float mHeightDp;
    private final int mImageMode;
    private ExpressAdInteractionListener mInteractionListener;
    private ExpressVideoAdListener mVideoListener;

    TTNativeExpressAd(Context context, String codeId, float widthDp, float heightDp, int imageMode) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        mImageMode = imageMode;
        mView = new AdView(context, codeId);
    }

    public int getImageMode() {
        return mImageMode;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        mVideoListener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mInteractionListener != null) {
                    mInteractionListener.onRenderSuccess(mView, mWidthDp, mHeightDp);
                }
            }
        });
    }

    /** The ad's view. */
    private class AdView extends TextView {
        private boolean mShown;
        private final Runnable mVideoEnd = new Runnable() {
            @Override
            public void run() {
                if (mVideoListener != null) {
                    mVideoListener.onVideoAdComplete();
                }
            }
        };

        AdView(Context context, String codeId) {
            super(context);
            setBackgroundColor(Color.parseColor("#E0702A"));
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setText("TT " + codeId);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInteractionListener != null) {
                        mInteractionListener.onAdClicked(v, mImageMode);
                    }
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            float density = getResources().getDisplayMetrics().density;
            setMeasuredDimension(resolveSize((int) (mWidthDp * density), widthMeasureSpec),
                    resolveSize((int) (mHeightDp * density), heightMeasureSpec));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (mShown || getVisibility() != VISIBLE) {
                return;
            }
            mShown = true;
            if (mInteractionListener != null) {
                mInteractionListener.onAdShow(this, mImageMode);
            }
            if (mImageMode == MODE_VIDEO_VERTICAL) {
                if (mVideoListener != null) {
                    mVideoListener.onVideoAdStartPlay();
                }
                postDelayed(mVideoEnd, VIDEO_MILLIS);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(mVideoEnd);
            super.onDetachedFromWindow();
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onVideoAdPaused();

        void onClickRetry();
    }
}
