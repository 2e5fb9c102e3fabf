/*
 * A loading notice row in which a RotateIcon spinner and a text label are switched together by
 * setLoading. The constructor registers the layout with ExitActivityObserver for the hosting
 * context, and onActivityDestroy then drops both child references, so setLoading must not run
 * after that.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.ccpay.observers.ExitActivityObserver;
import com.garnorio.ccpay.single.R;

public class SingleNextNoticeLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction{
    private TextView mTextView;
    private RotateIcon mRotateIcon;

    public SingleNextNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // Both children must exist in the inflated layout under these ids, because setLoading
        // dereferences them without checks.
        mRotateIcon = (RotateIcon) findViewById(R.id.lion_single_next_notice_loading);
        mTextView = (TextView) findViewById(R.id.lion_single_next_notice_text);
    }

    /**
     * 设置加载中
     *
     * @param loading
     * @param title
     * @param clickable
     */
    public void setLoading(boolean loading, String title, boolean clickable) {
        if (loading) {
            mRotateIcon.setVisibility(View.VISIBLE);
            mRotateIcon.startRotate();
        } else {
            mRotateIcon.setVisibility(View.GONE);
            mRotateIcon.stopRotate();
        }
        mTextView.setText(title);
        // Clickability is set on the whole row, independent of the loading state.
        setClickable(clickable);
    }

    @Override
    public void onActivityDestroy() {
        mRotateIcon =null;
        mTextView = null;
    }

}
