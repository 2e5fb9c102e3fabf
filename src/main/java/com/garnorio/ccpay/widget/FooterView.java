/*
 * Footer that shows or hides all of its children, so when hidden only its padding takes space;
 * mShow records the last request.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 列表底部的加载更多，隐藏时只隐藏内容，不占高度
 */
public class FooterView extends LinearLayout {
    /** 是否显示 */
    private boolean mShow = true;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示或隐藏 */
    public void showFooterView(boolean show) {
        mShow = show;
        for (int i = 0; i < getChildCount(); i++) {
            // Children added after this call keep their own visibility.
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowFooterView() {
        return mShow;
    }
}
