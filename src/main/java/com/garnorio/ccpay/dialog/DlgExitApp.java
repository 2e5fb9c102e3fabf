/*
 * Shows the exit dialog with an optional advertisement image and two buttons. Callers set the ad
 * bean and the confirm listener through the chained setters before the first show, because
 * initViews reads them when the dialog is created. Confirm closes the dialog and then calls the
 * listener. Close only dismisses, and tapping the loaded image opens the ad's advUrl and
 * dismisses.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.bean.EntityOutBean;
import com.garnorio.ccpay.utils.AppManager;
import com.garnorio.ccpay.utils.DisplayImageOptionsUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 游戏退出弹框
 */
public class DlgExitApp extends BaseAlertDialog {

    /** 退出广告 */
    private EntityOutBean                                  mOutBean;
    /** 点击监听 */
    private View.OnClickListener mListener;

    public DlgExitApp(Context context) {
        super(context);
    }

    /**
     * Returns this so the setters can be chained; it has to run before the first show for the
     * image to use it.
     */
    public DlgExitApp setEntityOutBean(EntityOutBean outBean){
        mOutBean = outBean;
        return this;
    }

    public DlgExitApp setListener(View.OnClickListener listener){
        mListener = listener;
        return this;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.lion_dlg_exit_app;
    }

    /**
     * Runs once from BaseAlertDialog.onCreate, so later setter calls do not change the views
     * already bound.
     */
    @Override
    protected void initViews(View view) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.lion_dlg_exit_app_img);
        String imgUrl = "";
        // Falls back to an empty URL when there is no ad bean or its imgUrl is empty.
        if (mOutBean != null && !TextUtils.isEmpty(mOutBean.imgUrl)){
            imgUrl = mOutBean.imgUrl;
        }
        // The image becomes clickable only inside onLoadingComplete, so an image that never loads
        // cannot open the ad.
        DisplayImageOptionsUtils.displayImage(imgUrl, imageView, DisplayImageOptionsUtils.getIconNormalOptions(),
                new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (imageView != null) {
                            imageView.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (mOutBean != null){
                                                AppManager.openUrl(view.getContext(),mOutBean.advUrl);
                                            }
                                            dismiss();
                                        }
                                    });
                        }
                    }
                });


        // The close button only dismisses and never calls mListener.
        TextView closeView = (TextView) view.findViewById(R.id.lion_dlg_close);
        closeView.setText(R.string.lion_dlg_logout_game_2);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DlgExitApp.this.dismiss();
            }
        });
        TextView sureView = (TextView) view.findViewById(R.id.lion_dlg_sure);
        sureView.setText(R.string.lion_dlg_logout_game);
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DlgExitApp.this.dismiss();
                if (mListener != null){
                    mListener.onClick(view);
                }
            }
        });
    }

    /**
     * Returns true only when the context's current configuration is landscape; a null context
     * gives false.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }
}
