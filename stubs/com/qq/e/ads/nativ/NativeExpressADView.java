/*
 * Stand-in for the GDT ad network (com.qq.e), written from its callers in this project; not the
 * network's code. A plain image ad: a solid block naming its position id. render() succeeds with
 * its size; the first time it is attached while visible it reports its exposure; a click reports it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    /** Pattern type of the stand-in's ads: an image (2 would be a video). */
    private static final int PATTERN_IMAGE = 1;

    private final int mWidth;
    private final int mHeight;
    private final NativeExpressAD.NativeExpressADListener mListener;
    private boolean mExposed;

    NativeExpressADView(Context context, String posId, int width, int height, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mWidth = width;
        mHeight = height;
        mListener = listener;
        setBackgroundColor(Color.parseColor("#2F6FD0"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("GDT " + posId);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return PATTERN_IMAGE;
            }
        };
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mExposed && getVisibility() == VISIBLE) {
            mExposed = true;
            mListener.onADExposure(this);
        }
    }

    /** What the ad shows. */
    public interface AdData {
        int getAdPatternType();
    }
}
