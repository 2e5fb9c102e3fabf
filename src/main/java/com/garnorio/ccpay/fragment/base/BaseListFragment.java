/*
 * Builds a ListView-backed fragment: initViews finds the list, lets subclasses add header or
 * footer rows, creates the bean list and binds the adapter from getAdapter. Subclasses change the
 * data through the add, remove and clear helpers and then call notifyDataSetChanged, since the
 * helpers alone do not refresh the list. Scrolling reaches onScrollLastPosition only after
 * setOnScrollListener registers the fragment. Release runs the subclass hook first, then detaches
 * the listener and adapter and clears the beans.
 */
package com.garnorio.ccpay.fragment.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.adapter.Adapter;
import com.garnorio.ccpay.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含ListView的Fragment抽象父类
 */
public abstract class BaseListFragment<T> extends BaseLoadingFragment {

    private ListView mListView;

    private Adapter<T> mAdapter;

    private ArrayList<T> mBeans;

    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(getListViewResId());
        // Header and footer rows are added before setAdapter, the order older ListView releases
        // require for addHeaderView and addFooterView.
        addListViewHeaderOrFooterViews(mListView);
        mBeans = new ArrayList<>();
        // mBeans already exists here, so a subclass's getAdapter can take getBeans() and share the
        // same list the helpers modify.
        mAdapter = getAdapter();
        // 给ListView设置Adapter
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_layout_listview;
    }

    /**
     * ListViedId
     */
    protected int getListViewResId() {
        return R.id.lion_layout_listview;
    }

    /**
     * 添加头布局或者底布局
     */
    protected void addListViewHeaderOrFooterViews(ListView listView) {
    }

    @Override
    protected int getLoadingViewParentId() {
        return R.id.lion_layout_listview;
    }

    /**
     * 适配器
     */
    protected abstract Adapter<T> getAdapter();

    /**
     * 添加一组数据
     */
    protected void addBeans(List<T> beans) {
        if (mBeans != null) {
            mBeans.addAll(beans);
        }
    }

    /**
     * 添加一个元素
     */
    protected void addBean(T bean) {
        if (mBeans != null) {
            mBeans.add(bean);
        }
    }

    /**
     * 添加一个元素
     */
    protected void addBean(int index, T bean) {
        if (mBeans != null) {
            mBeans.add(index, bean);
        }
    }

    /**
     * 清空数据
     */
    protected void clearBeans() {
        if (this.mBeans != null) {
            this.mBeans.clear();
        }
    }

    protected List<T> getBeans() {
        // Before initViews or after release a new empty list is returned, so changes made to it
        // are not kept.
        if (mBeans == null) {
            return new ArrayList<T>();
        }
        return mBeans;
    }

    protected T getItem(int pos) {
        // Throws for pos outside 0 to getBeanSize()-1.
        return mBeans.get(pos);
    }

    /**
     * 移除一个元素
     */
    protected void removeItem(T bean) {
        if (mBeans != null) {
            mBeans.remove(bean);
        }
    }

    /**
     * 获得ListView第一个可见item
     */
    protected int getSelection() {
        if (mListView != null) {
            return mListView.getFirstVisiblePosition();
        }
        return 0;
    }

    /**
     * 获取mBeans是否包含数据
     */
    protected boolean isEmpty() {
        return mBeans == null || mBeans.isEmpty();
    }

    /**
     * 获取mBeans大小
     */
    protected int getBeanSize() {
        return mBeans == null ? 0 : mBeans.size();
    }

    /**
     * 依据页面条目数据来获取当前页数
     */
    protected int getPage() {
        // Passes the bean list with a page size of 10.
        return CommonHelper.getPage(mBeans, 10);
    }

    @Override
    public boolean onBackPressed() {
        // 返回键
        if (mAdapter != null && mAdapter.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11 give 11, so the
        // last row is in view and onScrollLastPosition fires. It fires on every scroll callback
        // while that holds, and also for an empty list, where 0 + 0 equals 0.
        int lastItem = firstVisibleItem + visibleItemCount;
        // 如果可见的最后一个条目的下标等于数据集的总长度
        if (lastItem == totalItemCount) {
            onScrollLastPosition();
        }
    }

    /**
     * ListView滚动到最后一项 在子类重写
     */
    protected void onScrollLastPosition() {

    }

    /**
     * 刷新数据
     */
    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置列表展示位置
     */
    protected void setSelectionFromTop(int position, int y) {
        if (mListView != null) {
            mListView.setSelectionFromTop(position, y);
        }
    }

    /**
     * 获取listview高度
     */
    protected int getListViewHeight() {
        return mListView != null ? mListView.getHeight() : 0;
    }

    /**
     * 滚动监听
     */
    protected void setOnScrollListener() {
        if (mListView != null) {
            mListView.setOnScrollListener(this);
        }
    }

    /**
     * 滚动监听
     */
    protected void removeOnScrollListener() {
        if (mListView != null) {
            // 解除ListView滑动监听
            mListView.setOnScrollListener(null);
        }
    }

    /**
     * 获取下一页数据
     */
    protected void getNextData() {

    }

    @Override
    protected final void releaseBaseLoadingFragment() {
        // The subclass hook runs while mListView is still set, so it can still remove its header
        // or footer views.
        releaseBaseListFragment();
        removeOnScrollListener();
        if (mListView != null) {
            // 解除ListView数据
            mListView.setAdapter(null);
            mListView = null;
        }
        if (mBeans != null) {
            mBeans.clear();
            mBeans = null;
        }
        if (mAdapter != null) {
            mAdapter.releaseAdapter();
            mAdapter = null;
        }
    }

    /**
     * 释放资源
     */
    protected abstract void releaseBaseListFragment();

    /**
     * 移除header
     */
    protected void releaseHeaderView(View view) {
        // Does nothing before initViews or after release, when mListView is null.
        if (view != null && mListView != null) {
            mListView.removeHeaderView(view);
        }
    }

    /**
     * 移除footer
     */
    protected void releaseFooterView(View view) {
        if (view != null && mListView != null) {
            mListView.removeFooterView(view);
        }
    }
}
