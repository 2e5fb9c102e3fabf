/*
 * Clickable span that passes its url to AppManager.openUrl when tapped; it is drawn without an
 * underline and can be recoloured.
 */
package com.garnorio.ccpay.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的链接文字，点击用浏览器打开链接
 */
public class UrlClickSpan extends ClickableSpan {
    /** 链接地址 */
    private final String mUrl;
    /** 文字颜色，0为默认链接颜色 */
    private int mColor;

    public UrlClickSpan(String url) {
        mUrl = url;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public void onClick(View widget) {
        AppManager.openUrl(widget.getContext(), mUrl);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super first applies the default link colour and underline; a non-zero mColor then
        // replaces the colour, so 0 cannot be chosen as a colour.
        if (mColor != 0) {
            ds.setColor(mColor);
        }
        ds.setUnderlineText(false);
    }
}
