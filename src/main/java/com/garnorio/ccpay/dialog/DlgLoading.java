/*
 * Shows a loading dialog with optional text, not cancelable unless asked. Text passed to the
 * constructor is applied when the views are created, and setLoadingInfo can change it afterward.
 * show and dismiss start and stop a frame animation only when mLoadingIcon is set and holds an
 * AnimationDrawable.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.ccpay.R;

public class DlgLoading extends BaseAlertDialog {

    /** 加载提示提示内容 */
    private TextView mContentTv;
    /** 加载提示动画 */
    private ImageView mLoadingIcon;
    /** 加载框提示语 */
    private String mContent;

    /**
     * The shorter constructors chain to the three-argument one, with empty text and cancelable
     * false.
     */
    public DlgLoading(Context context) {
        this(context, "");
    }

    public DlgLoading(Context context, String content) {
        this(context, content, false);
    }

    public DlgLoading(Context context, String content, boolean cancelable) {
        super(context);
        mContent = content;
        setCancelable(cancelable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_dlg_loading;
    }

    @Override
    protected void initViews(View view) {
        mContentTv = (TextView) view.findViewById(R.id.lion_dlg_loading_content);
        // Empty or null text leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mContent)) {
            mContentTv.setText(mContent);
        }
    }

    /**
     * This has no effect before the views exist. Empty text is ignored.
     */
    public void setLoadingInfo(String content) {
        if (mContentTv != null && !TextUtils.isEmpty(content)) {
            mContentTv.setText(content);
        }
    }

    @Override
    public void show() {
        // The animation is started after super.show, so the window is already showing.
        super.show();
        if (mLoadingIcon != null) {
            Drawable drawable = mLoadingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing mLoadingIcon after stopping means a later show on this instance does not
        // restart the animation.
        super.dismiss();
        if (mLoadingIcon != null) {
            Drawable drawable = mLoadingIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
            }
            mLoadingIcon = null;
        }
    }
}
