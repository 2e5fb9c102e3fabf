/*
 * Base fragment that fixes the setup order. initConfig runs in onCreate, then the subclass layout
 * is inflated into a FrameLayout wrapper and passed to initViews, and initData runs once the view
 * exists. Loading goes through lazyLoadData, which calls loadData at once if the view is ready or
 * defers it to onViewCreated. releaseRes runs on destroy.
 */
package com.garnorio.ccpay.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Fragment抽象父类：initConfig -> 布局 -> initViews -> initData，数据由loadData/lazyLoadData加载
 */
public abstract class BaseFragment extends Fragment {
    /** 所在的Activity */
    protected Activity mParent;
    /** 根布局，getLayoutId的布局加在其中 */
    private FrameLayout mConvertView;
    /** 是否已创建界面 */
    private boolean mViewCreated;
    /** 界面创建前请求的加载 */
    private boolean mLazyLoad;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mParent is the context for the wrapper layout and for deferred loads, so it is set
        // before onCreateView needs it.
        mParent = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConvertView = new FrameLayout(mParent);
        // Inflating with attachToRoot false gives the child the wrapper's layout params while
        // leaving the attaching to addViewForConvertView, which subclasses may override.
        View view = inflater.inflate(getLayoutId(), mConvertView, false);
        addViewForConvertView(view);
        initViews(view);
        return mConvertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before mViewCreated is set. A lazyLoadData call made from initData is
        // therefore deferred and then served just below rather than lost.
        initData();
        mViewCreated = true;
        if (mLazyLoad) {
            // The deferred load uses mParent, not the context the caller passed, and several early
            // calls collapse into a single load.
            mLazyLoad = false;
            loadData(mParent);
        }
    }

    /**
     * 初始化配置，在界面创建之前
     */
    protected void initConfig() {
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 把布局加入根布局
     */
    protected void addViewForConvertView(View view) {
        mConvertView.addView(view);
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews(View view);

    /**
     * 初始化数据，在控件之后
     */
    protected void initData() {
    }

    /**
     * 加载数据
     */
    protected void loadData(Context context) {
    }

    /**
     * 加载数据：界面已创建则立即加载，否则等界面创建后再加载
     */
    public void lazyLoadData(Context context) {
        if (mViewCreated) {
            loadData(context);
        } else {
            mLazyLoad = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRes();
        mConvertView = null;
    }

    /**
     * 释放资源
     */
    protected abstract void releaseRes();
}
