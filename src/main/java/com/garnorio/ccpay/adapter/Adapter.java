/*
 * Base list adapter holding a context and a list supplied from outside. It implements count, item
 * and id from that list, and leaves getView to subclasses. Subclasses can also override
 * onBackPressed, and releaseAdapter drops both references.
 */
package com.garnorio.ccpay.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器抽象父类，数据为外部传入的列表
 *
 * @param <T>
 */
public abstract class Adapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mBeans;

    public Adapter(Context context, List<T> beans) {
        mContext = context;
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter also reports 0 rows after releaseAdapter.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public T getItem(int position) {
        // Reads the shared list directly, so changes the caller makes to the list show up here.
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids are not stable when the list is reordered.
        return position;
    }

    /**
     * 返回键监听，返回true则表示处理过了
     */
    public boolean onBackPressed() {
        // Returns false by default, meaning the back press was not handled.
        return false;
    }

    /**
     * 释放资源
     */
    public void releaseAdapter() {
        mBeans = null;
        mContext = null;
    }
}
