/*
 * A title bar whose close icon and, once a title is set, whose title text both send a back press
 * to the hosting Activity. It registers with ExitActivityObserver on construction, and
 * onActivityDestroy detaches both click listeners and drops the views, so setTitle and hideClose
 * must not be called afterwards.
 */
package com.garnorio.ccpay.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.ccpay.observers.ExitActivityObserver;
import com.garnorio.ccpay.single.R;

public class SingleTitleLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private ImageView mCloseView;
    private TextView mTitleView;

    public SingleTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.lion_activity_single_order_title);
        mCloseView = (ImageView) findViewById(R.id.lion_activity_single_order_close);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The cast fails when the view's context is not an Activity, for example a
                    // wrapping Context, and the empty catch then makes the click do nothing.
                    Activity activity = (Activity) v.getContext();
                    activity.onBackPressed();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
        // Each call replaces the title's listener, so repeated setTitle calls leave a single
        // handler that behaves like the close icon.
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Activity activity = (Activity) v.getContext();
                    activity.onBackPressed();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     * @param res
     */
    public void setTitle(String title, int res) {
        // The icon goes to the left of the text; a res of 0 leaves no left icon, following the
        // platform convention for this call.
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        mTitleView.setText(title);
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Activity activity = (Activity) v.getContext();
                    activity.onBackPressed();
                } catch (Exception e) {
                }
            }
        });
    }

    public void hideClose() {
        mCloseView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityDestroy() {
        // The null checks make a second destroy notification harmless.
        if (mTitleView != null){
            mTitleView.setOnClickListener(null);
            mTitleView = null;
        }
        if (mCloseView != null){
            mCloseView.setOnClickListener(null);
            mCloseView = null;
        }
    }
}
