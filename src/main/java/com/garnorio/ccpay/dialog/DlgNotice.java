/*
 * Shows a notice dialog with a title, a message and two buttons, all set through chained setters
 * before the first show. initViews reads them once at creation. Empty texts keep the layout
 * defaults. A button with no listener just dismisses; one with a listener runs it and leaves
 * dismissing to that listener.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnorio.ccpay.R;

/**
 * 通知对话框
 */
public class DlgNotice extends BaseAlertDialog {

    /** 标题 */
    private String mTitle;
    /** 提示内容 */
    private String mNotice;
    /** 取消按钮文本 */
    private String mCancelText;
    /** 确定按钮文本 */
    private String mSureText;
    /** 确定按钮的点击监听 */
    private View.OnClickListener mSureClickListener;
    /** 取消按钮的点击监听 */
    private View.OnClickListener mCancelClickListener;

    public DlgNotice(Context context) {
        super(context);
    }

    /**
     * Each setter returns this for chaining, and only values set before the first show reach the
     * views.
     */
    public DlgNotice setTitle(String title){
        mTitle = title;
        return this;
    }
    public DlgNotice setNotice(String notice){
        mNotice = notice;
        return this;
    }

    public DlgNotice setSureText(String sureText){
        mSureText = sureText;
        return this;
    }

    public DlgNotice setCancelText(String cancelText){
        mCancelText = cancelText;
        return this;
    }

    public DlgNotice setSureClickListener(View.OnClickListener clickListener){
        mSureClickListener = clickListener;
        return this;
    }

    public DlgNotice setCancelClickListener(View.OnClickListener clickListener){
        mCancelClickListener = clickListener;
        return this;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.lion_dlg_notice;
    }

    @Override
    public void initViews(View view) {
        // Title, confirm and cancel texts are applied only when non-empty, so the layout's own
        // strings remain otherwise.
        TextView titleTv = (TextView) view.findViewById(R.id.lion_dlg_title);
        if (!TextUtils.isEmpty(mTitle)){
            titleTv.setText(mTitle);
        }
        TextView noticeTv = (TextView) view.findViewById(R.id.lion_dlg_notice_content);
        // Set without a check, so a null notice shows an empty message.
        noticeTv.setText(mNotice);
        TextView sureTv = (TextView) view.findViewById(R.id.lion_dlg_sure);
        if (!TextUtils.isEmpty(mSureText)){
            sureTv.setText(mSureText);
        }
        // With a listener the dialog stays open unless the listener dismisses it; without one the
        // click only dismisses.
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSureClickListener != null){
                    mSureClickListener.onClick(view);
                }else{
                    dismiss();
                }
            }
        });
        TextView cancelTv = (TextView) view.findViewById(R.id.lion_dlg_close);
        if (!TextUtils.isEmpty(mCancelText)){
            cancelTv.setText(mCancelText);
        }
        // Works like the confirm button: the listener replaces the default dismiss rather than
        // adding to it.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelClickListener != null){
                    mCancelClickListener.onClick(view);
                }else {
                    dismiss();
                }
            }
        });
    }
}
