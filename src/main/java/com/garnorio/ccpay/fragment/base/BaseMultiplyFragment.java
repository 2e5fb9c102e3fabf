/*
 * Hosts child fragments through getChildFragmentManager and tracks one selected index, leaving
 * fragment creation and the display of selection to subclasses via addFragments and setSelection.
 */
package com.garnorio.ccpay.fragment.base;

import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * 跳转再不同Fragment上的抽象父类
 */
public abstract class BaseMultiplyFragment extends BaseLoadingFragment {

    protected FragmentManager mFragmentManager;
    private int mIdx = -1;

    @Override
    protected void initViews(View view) {

        mFragmentManager = getChildFragmentManager();
        // 初始化Fragment
        addFragments();
    }

    protected void setCurrentFragment(int viewId) {
        if (mIdx != viewId) {
            // The index starts at -1, so the first call passes -1 with false. For example, moving
            // from 2 to 0 calls setSelection(2, false) then setSelection(0, true).
            setSelection(mIdx, false);
        }
        mIdx = viewId;
        setSelection(mIdx, true);
    }

    /**
     * 设置选中状态
     *
     * @param childId  index
     * @param isSelect 是否选中
     */
    protected abstract void setSelection(int childId, boolean isSelect);

    /**
     * 初始化Fragment
     */
    public abstract void addFragments();

    @Override
    protected void releaseBaseLoadingFragment() {
        // Unlike the other release steps, the manager is nulled before the subclass hook runs.
        mFragmentManager = null;
        releaseBaseMultiplyFragment();
    }

    protected abstract void releaseBaseMultiplyFragment();

    /**
     * 获取当前条目
     */
    public int getCurrentItem() {
        return mIdx;
    }
}
