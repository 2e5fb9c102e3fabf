/*
 * Adds one inflated FooterView to the list during setup and keeps it hidden until a subclass calls
 * showFooterView(true). Release removes it from the ListView before the parent list state is
 * cleared, then hands on to releaseBaseHasFooterListFragment.
 */
package com.garnorio.ccpay.fragment.base;

import android.widget.ListView;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.utils.LayoutInflaterUtils;
import com.garnorio.ccpay.widget.FooterView;

/**
 * 带FooterView的列表抽象父类
 * @param <T>
 */
public abstract class BaseHasFooterListFragment<T> extends BaseListFragment<T> {

    /**
     * 自定义listviewfooterview
     */
    private FooterView mFooterView;

    @Override
    protected void addListViewHeaderOrFooterViews(ListView listView) {
        mFooterView = (FooterView) LayoutInflaterUtils.inflateView(mParent,
                R.layout.lion_layout_listview_footerview);
        // 给listview设置FooterView
        listView.addFooterView(mFooterView);
        // Starts hidden; the footer row stays attached and only its visibility is toggled.
        mFooterView.showFooterView(false);
    }

    /**
     * 显示或隐藏FooterView
     */
    protected void showFooterView(boolean flag) {
        if (mFooterView != null) {
            mFooterView.showFooterView(flag);
        }
    }

    /**
     * 移除ListView共用FooterView
     */
    protected void removeFooterView() {
        releaseFooterView(mFooterView);
    }

    /**
     * 是否显示FooterView
     */
    protected boolean isShowFooterView() {
        return mFooterView != null && mFooterView.isShowFooterView();
    }

    @Override
    protected final void releaseBaseListFragment() {
        // Runs inside BaseListFragment's release before the ListView is nulled, so the footer can
        // still be removed from it.
        releaseFooterView(mFooterView);
        mFooterView = null;
        releaseBaseHasFooterListFragment();
    }

    /**
     * 释放资源
     */
    protected abstract void releaseBaseHasFooterListFragment();
}
