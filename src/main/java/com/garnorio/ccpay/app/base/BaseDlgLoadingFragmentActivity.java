/*
 * Base activity for the payment SDK screens. onCreate applies the SDK's requested orientation,
 * then drives a fixed sequence of template hooks: configuration, layout, views, fragments, data
 * and finally loading. It owns one loading dialog that is created lazily and reused. Static
 * helpers let code that only has a Context show or close that dialog. onDestroy closes the dialog
 * before calling the subclass's release hook.
 */
package com.garnorio.ccpay.app.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garnorio.ccpay.dialog.DlgLoading;
import com.garnorio.ccpay.sdk.CCPaySdk;

/**
 * SDK界面抽象父类，带加载弹窗：initConfig -> setContentView -> initViews -> addFragments -> initData -> loadData
 */
public abstract class BaseDlgLoadingFragmentActivity extends FragmentActivity {
    protected Context mContext;
    protected FragmentManager mFragmentManager;
    /** 加载弹窗 */
    private DlgLoading mDlgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK界面使用SDK设置的屏幕方向
        if (CCPaySdk.getInstance().getRequestOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(CCPaySdk.getInstance().getRequestOrientation());
        }
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        // The order matters: initConfig runs before the layout exists, and initViews needs
        // setContentView done. addFragments comes next, then initData can use the views and
        // fragments, and loadData runs last with this activity as the context.
        initConfig();
        setContentView(getLayoutId());
        initViews();
        addFragments();
        initData();
        loadData(mContext);
    }

    /**
     * 初始化配置，在setContentView之前
     */
    protected void initConfig() {
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化Fragment
     */
    protected void addFragments() {
    }

    /**
     * 设置选中状态
     *
     * @param childId  index
     * @param isSelect 是否选中
     */
    protected void setSelection(int childId, boolean isSelect) {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 加载数据
     */
    protected void loadData(Context context) {
    }

    /**
     * 显示加载弹窗，context不是本类界面时不显示
     */
    public static void showDlgLoading(Context context, String content) {
        // Does nothing when the context is not one of these activities, for example an application
        // context.
        if (context instanceof BaseDlgLoadingFragmentActivity) {
            ((BaseDlgLoadingFragmentActivity) context).showDlgLoading(content);
        }
    }

    /**
     * 关闭加载弹窗
     */
    public static void closeDlgLoading(Context context) {
        if (context instanceof BaseDlgLoadingFragmentActivity) {
            ((BaseDlgLoadingFragmentActivity) context).closeDlgLoading();
        }
    }

    /**
     * 显示加载弹窗
     */
    public void showDlgLoading(String content) {
        // Skips finishing activities, because showing a dialog on a window being torn down can
        // fail.
        if (isFinishing()) {
            return;
        }
        // Reuses one dialog and only updates its text, so repeated calls never stack dialogs.
        if (mDlgLoading == null) {
            mDlgLoading = new DlgLoading(this, content);
        } else {
            mDlgLoading.setLoadingInfo(content);
        }
        mDlgLoading.show();
    }

    /**
     * 关闭加载弹窗
     */
    public void closeDlgLoading() {
        if (mDlgLoading != null) {
            mDlgLoading.dismiss();
            // Nulled after dismiss, so the next show creates a new dialog and a second close does
            // nothing.
            mDlgLoading = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before release and super.onDestroy, so it does not leak the
        // activity's window.
        closeDlgLoading();
        release();
        super.onDestroy();
    }

    /**
     * 释放资源
     */
    protected abstract void release();
}
