/*
 * Stand-in for the GDT ad network (com.qq.e), written from its callers in this project; not the
 * network's code. loadAD answers one plain image ad view on the main thread, or "no ad" for an
 * empty position id; FULL_WIDTH is the screen width and AUTO_HEIGHT is 9/16 of the width.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeExpressAD {
    /** The code the stand-in answers when it has no ad. */
    public static final int NO_AD = 5004;

    private final Context mContext;
    private final ADSize mSize;
    private final String mPosId;
    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        mContext = context;
        mSize = size;
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /** Answers at most one ad, whatever the count. */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPosId == null || mPosId.isEmpty()) {
                    mListener.onNoAD(new AdError(NO_AD, "no ad"));
                    return;
                }
                float density = mContext.getResources().getDisplayMetrics().density;
                int width = mSize.width == ADSize.FULL_WIDTH ? mContext.getResources().getDisplayMetrics().widthPixels
                        : (int) (mSize.width * density);
                int height = mSize.height == ADSize.AUTO_HEIGHT ? width * 9 / 16 : (int) (mSize.height * density);
                List<NativeExpressADView> views = Collections.singletonList(
                        new NativeExpressADView(mContext, mPosId, width, height, mListener));
                mListener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
