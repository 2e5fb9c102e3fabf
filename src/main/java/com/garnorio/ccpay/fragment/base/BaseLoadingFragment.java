/*
 * Overlays a LoadingLayout on a chosen child view so subclasses can switch between loading, empty
 * and failed states. The layout is inflated when the content view is set up, and it is attached
 * only if getLoadingViewParentId returns a positive id. Each show and hide method is skipped while
 * no layout exists. Release runs the subclass hook first, then empties and drops the layout.
 */
package com.garnorio.ccpay.fragment.base;

import android.view.View;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.utils.LayoutInflaterUtils;
import com.garnorio.ccpay.widget.LoadingLayout;

/**
 * 加载View的Fragment抽象父类
 */
public abstract class BaseLoadingFragment extends BaseHandlerFragment implements LoadingLayout.OnLoadingAction {
    protected LoadingLayout mLoadingLayout;

    @Override
    protected void addViewForConvertView(View view) {
        super.addViewForConvertView(view);
        addLoadingLayout(view, getLoadingViewParentId());
    }

    /**
     * 添加LoadingLayout
     */
    protected final void addLoadingLayout(View view, int id) {
        mLoadingLayout = (LoadingLayout) LayoutInflaterUtils.inflateView(mParent,
                R.layout.lion_layout_loading);
        // With the default id 0 the layout is inflated but neither attached nor given this
        // fragment as its retry action.
        if (id > 0) {
            mLoadingLayout.attachViewForFragment(view, id);
            mLoadingLayout.setOnLoadingAction(this);
        }
    }

    /**
     * 添加LoadingLayout id
     * R.id.lion_layout_listview
     */
    protected int getLoadingViewParentId() {
        return 0;
    }

    /**
     * 显示加载页面
     */
    protected void showLoading() {
        showLoadingMarginTop(0);
    }

    /**
     * 显示加载页面距离顶点距离
     */
    protected void showLoadingMarginTop(int marginTop) {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoadingMarginTop(marginTop);
        }
    }

    /**
     * 隐藏加载页面
     */
    protected void hideLoadingLayout() {
        if (mLoadingLayout != null) {
            mLoadingLayout.hideLoadingLayout();
        }
    }

    /**
     * 显示数据为空界面
     */
    protected void showNodata(String noDataStr, int drawableRes) {
        // Passes -1 for width and height, and showNodata(String) also passes -1 for the drawable.
        showNodata(-1, -1, noDataStr, drawableRes);
    }

    protected void showNodata(String noDataStr) {
        showNodata(noDataStr, -1);
    }

    protected void showNodata(int src_w, int src_h, String noDataStr, int drawableRes) {
        if (mLoadingLayout != null) {
            mLoadingLayout.showNodata(src_w, src_h, noDataStr, drawableRes);
        }
    }

    /**
     * 显示加载失败界面
     */
    protected void showLoadFail() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoadFail();
        }
    }

    @Override
    public void onLoadingFail() {
        // Retry path from OnLoadingAction: the loading state is shown again before
        // loadData(mParent) is called.
        showLoading();
        loadData(mParent);
    }

    @Override
    protected final void releaseHandlerFragment() {
        // The subclass hook runs before mLoadingLayout is cleared, so it can still use the layout.
        releaseBaseLoadingFragment();
        if (mLoadingLayout != null) {
            mLoadingLayout.removeAllViews();
            mLoadingLayout = null;
        }
    }

    protected abstract void releaseBaseLoadingFragment();
}
