/*
 * Adds a loading overlay to the title base class. Its initViews step inflates a LoadingLayout and
 * attaches it over the view whose id the subclass gives, then hands over to the subclass's own
 * initViews hook. loadData shows the loading state, and a tap on the failure state calls loadData
 * again. Helpers switch between the no-data, failure and hidden states.
 */
package com.garnorio.ccpay.app.base;

import android.content.Context;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.utils.LayoutInflaterUtils;
import com.garnorio.ccpay.widget.LoadingLayout;

/**
 * 带加载布局的界面抽象父类：加载布局盖在getLoadingViewParentId的控件之上
 */
public abstract class BaseLoadingFragmentActivity extends BaseTitleFragmentActivity implements LoadingLayout.OnLoadingAction {
    protected LoadingLayout mLoadingLayout;

    @Override
    protected final void initViews_BaseTitleFragmentActivity() {
        mLoadingLayout = (LoadingLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.lion_layout_loading);
        // The decor view is passed so the overlay can find the parent id anywhere in the window.
        mLoadingLayout.attachViewForFragment(getWindow().getDecorView(), getLoadingViewParentId());
        mLoadingLayout.setOnLoadingAction(this);
        initViews_BaseLoadingFragmentActivity();
    }

    /**
     * 加载布局所盖控件的id
     */
    protected abstract int getLoadingViewParentId();

    protected abstract void initViews_BaseLoadingFragmentActivity();

    /**
     * 显示加载中
     */
    @Override
    protected void loadData(Context context) {
        // Default loading with no top margin. Subclasses that override loadData to fetch data
        // should still show a loading state, since retries also come through here.
        mLoadingLayout.showLoadingMarginTop(0);
    }

    /**
     * 显示数据为空
     */
    protected void showNoData(String noDataStr) {
        // The -1 values leave the layout's own defaults in place; only the text is given.
        mLoadingLayout.showNodata(-1, -1, noDataStr, -1);
    }

    /**
     * 显示加载失败，点击重新加载
     */
    protected void showLoadFail() {
        mLoadingLayout.showLoadFail();
    }

    @Override
    public void onLoadingFail() {
        // A tap on the failure view retries by running loadData again with this activity as the
        // context.
        loadData(mContext);
    }

    /**
     * 隐藏加载布局
     */
    protected void hideLoadingLayout() {
        mLoadingLayout.hideLoadingLayout();
    }

    /**
     * 设置加载布局背景
     */
    protected void setLoadingBg(int res) {
        mLoadingLayout.setBackgroundResource(res);
    }

    @Override
    protected final void release_BaseTitleFragmentActivity() {
        // The subclass is released first, while mLoadingLayout is still set, and the reference is
        // cleared afterwards.
        release_BaseLoadingFragmentActivity();
        mLoadingLayout = null;
    }

    protected abstract void release_BaseLoadingFragmentActivity();
}
