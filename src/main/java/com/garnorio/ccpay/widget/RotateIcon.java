/*
 * Draws its image turned about the view's centre and, while rotating, redraws every 200 ms so the
 * image steps round by 45 degrees per frame. The Handler that drives the ticks exists only between
 * attach and detach, so startRotate and stopRotate are meant for an attached view, and detaching
 * cancels any pending tick.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garnorio.ccpay.utils.HandlerUtils;

/**
 * 旋转的View
 */
public class RotateIcon extends ImageView {
    private Handler mHandler;
    private float mDegree;

    public RotateIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mDegree, getWidth() / 2, getHeight() / 2);
        if (getDrawable() != null) {
            getDrawable().setBounds(0, 0, getWidth(), getHeight());
            getDrawable().draw(canvas);
        }
        canvas.restore();
        // Advancing here rather than in the tick means every draw turns the image 45 degrees; when
        // only the ticks cause draws, a full turn takes 8 ticks, which is 1.6 s.
        mDegree += 45;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler = new Handler();
        mDegree = 0;
    }

    /**
     * 开启旋转
     */
    public void startRotate() {
        stopRotate();
        HandlerUtils.postDelayed(mHandler, new Runnable() {
            @Override
            public void run() {
                invalidate();
                startRotate();
            }
        }, 200);
    }

    /**
     * 停止旋转
     */
    public void stopRotate() {
        HandlerUtils.removeCallbacksAndMessages(mHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerUtils.removeCallbacksAndMessages(mHandler);
        mHandler = null;
    }
}
