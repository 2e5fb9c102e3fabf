/*
 * Builds a ViewPager of child fragments: initViews makes the list, lets addFragments fill it
 * through addFragment, then wraps it in a FragmentAdapter on the manager from getManager. Page
 * changes go to onPageSelected, which moves the selected index and calls setSelection to unmark
 * the old page and mark the new one. After setup, changes made with addFragment or removeFragment
 * reach the pager only after notifyDataSetChanged. Release runs the subclass hook first, then
 * clears the pager, its listener, the adapter and the list.
 */
package com.garnorio.ccpay.fragment.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转再不同Fragment上的抽象父类
 */
public abstract class BaseViewPagerFragment extends BaseLoadingFragment implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private int mIdx = -1;
    private FragmentAdapter mAdapter;

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.lion_layout_viewpager);
        if (mViewPager != null) {

            // Created before addFragments so the addFragment calls made there are stored.
            mFragments = new ArrayList<>();
            // 初始化Fragment
            addFragments();
            mAdapter = new FragmentAdapter(getManager(), mFragments);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(this);
            // A limit equal to the page count keeps every page's view alive; with no pages the
            // ViewPager raises 0 to its minimum of 1.
            mViewPager.setOffscreenPageLimit(mFragments.size());
        }
    }

    /**
     * 初始化Fragment
     */
    public abstract void addFragments();

    /**
     * 设置选中状态
     *
     * @param childId  index
     * @param isSelect 是否选中
     */
    protected abstract void setSelection(int childId, boolean isSelect);

    public abstract FragmentManager getManager();

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // setCurrentItem reaches here through the ViewPager when the page changes, so mIdx follows
        // programmatic and swiped changes alike.
        setCurrentFragment(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    protected void setCurrentFragment(int index) {
        if (mIdx != index) {
            // With mIdx still -1, the first call passes -1 with false to setSelection.
            setSelection(mIdx, false);
        }
        mIdx = index;
        setSelection(mIdx, true);
    }

    protected final void addFragment(Fragment fragment) {
        if (mFragments != null) {
            mFragments.add(fragment);
        }
    }

    protected final void removeFragment(Fragment fragment) {
        if (mFragments != null) {
            mFragments.remove(fragment);
        }
    }

    protected final void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取viewpager数量
     */
    protected final int getChildCount() {
        if (mFragments != null) {
            return mFragments.size();
        }
        // -1 marks that the list does not exist yet or was released, distinct from an empty list's
        // 0.
        return -1;
    }

    /**
     * 设置当前条目
     */
    protected final void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
    }

    /**
     * 获取viewpager当前条目
     */
    protected final int getCurrentItem() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * 获取当前条目下标
     */
    protected final int getIndex() {
        return mIdx;
    }

    @Override
    protected final void releaseBaseLoadingFragment() {
        releaseBaseViewPagerFragment();
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager.setOnPageChangeListener(null);
            mViewPager = null;
        }
        mAdapter = null;
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
    }

    protected abstract void releaseBaseViewPagerFragment();
}
