/*
 * Span that recolours text and sets its size in pixels; as a MetricAffectingSpan it changes how
 * text is measured as well as how it is drawn.
 */
package com.garnorio.ccpay.utils;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 设置文字颜色与大小（px）的span
 */
public class TextSpan extends MetricAffectingSpan {
    /** 文字颜色 */
    private final int mColor;
    /** 文字大小，单位px */
    private final int mTextSize;

    public TextSpan(int color, int textSize) {
        mColor = color;
        mTextSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mColor);
        tp.setTextSize(mTextSize);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Only the size affects layout, so the colour is applied only when drawing.
        tp.setTextSize(mTextSize);
    }
}
