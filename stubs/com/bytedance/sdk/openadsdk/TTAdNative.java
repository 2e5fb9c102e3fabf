/*
 * Stand-in for the TT ad network (com.bytedance.sdk.openadsdk), written from its callers in this
 * project; not the network's code. loadNativeExpressAd answers on the main thread: "no ad" for an
 * empty position id, else one express ad: an image when the accepted height is 0 (auto, 9/16 of the
 * width), a vertical video filling the accepted size otherwise.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /** The code the stand-in answers when it has no ad. */
    public static final int NO_AD = 20001;

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                    listener.onError(NO_AD, "no ad");
                    return;
                }
                float height = adSlot.expressHeight > 0 ? adSlot.expressHeight : adSlot.expressWidth * 9 / 16;
                int mode = adSlot.expressHeight > 0 ? TTNativeExpressAd.MODE_VIDEO_VERTICAL : TTNativeExpressAd.MODE_LARGE_IMAGE;
                listener.onNativeExpressAdLoad(Collections.singletonList(
                        new TTNativeExpressAd(mContext, adSlot.codeId, adSlot.expressWidth, height, mode)));
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
