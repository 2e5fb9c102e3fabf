/*
 * Lists the user's payment history one page at a time, with 3 rows per page in landscape and 5 in
 * portrait. loadData fetches the first page: an empty result shows the no-data view, and any other
 * result adds a header row and the item rows. getNextData appends later pages. A footer view loads
 * more on tap, and mRequestLast keeps requests from overlapping. mPage advances after each
 * successful response. mCount holds the running total of rows, and comparing it with the server's
 * count decides whether the footer offers more. Tapping a row opens
 * SingleOrderHistoryDetailActivity, passing the row's bean and the service info this screen was
 * given.
 */
package com.garnorio.ccpay.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.ccpay.app.base.BaseLoadingFragmentActivity;
import com.garnorio.ccpay.bean.EntityUserWalletBean;
import com.garnorio.ccpay.bean.EntityUserWalletChangeLogBean;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.network.protocols.ProtocolUserWalletChangeLog;
import com.garnorio.ccpay.single.R;
import com.garnorio.ccpay.utils.LayoutInflaterUtils;
import com.garnorio.ccpay.utils.SingleOrderUtils;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccpay.widget.SingleNextNoticeLayout;

import java.util.List;

/**
 * 单机版历史记录
 */
public class SingleOrderHistoryActivity extends BaseLoadingFragmentActivity {

    /**
     * Intent key for the service text from SingleOrderActivity, forwarded unchanged to each detail
     * screen.
     */
    public static final String SERVICE_INFO = "service_info";

    /** 订单类型 */
    private String orderType = "all";
    /**
     * Sent empty with every request, together with orderType "all".
     */
    private String timeType = "";
    /**
     * 1-based page number of the next request; it is incremented only on success, so a failed page
     * is requested again.
     */
    private int mPage;
    private int mPageSize;

    /** 主内容 */
    private ViewGroup mContentLayout;

    /** 已加载条数 */
    private int mCount;
    /** 是否正在请求下一页数据 */
    private boolean mRequestLast;
    /** 加载下一页数据按钮 */
    private SingleNextNoticeLayout mLastNoticeView;


    @Override
    protected void initConfig() {
        mPage = 1;
        SingleOrderUtils.initConfig(this);
        // Page size depends on orientation when the screen is created; for example, portrait asks
        // for 5 rows at a time.
        mPageSize = SingleOrderUtils.isLandscape(mContext) ? 3 : 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_activity_single_order_history;
    }

    @Override
    protected int getLoadingViewParentId() {
        return R.id.lion_activity_single_order_history_scroll;
    }

    @Override
    protected void initViews_BaseLoadingFragmentActivity() {
        mContentLayout = (ViewGroup) findViewById(R.id.lion_activity_single_order_history_content);
    }

    @Override
    protected void loadData(Context context) {
        super.loadData(context);
        // First-page request; its callbacks drive the loading, no-data and fail views.
        ProtocolUserWalletChangeLog protocolUserWalletChangeLog = new ProtocolUserWalletChangeLog(mContext, orderType, timeType, mPage, mPageSize, new SimpleIProtocolListener() {

            @Override
            public void onSuccess(Object object) {
                // The response is cast to a pair whose second value carries both the page's rows
                // and the server's total count.
                KeyValuePair<Integer, EntityUserWalletBean> keyValuePair = (KeyValuePair<Integer, EntityUserWalletBean>) object;
                List<EntityUserWalletChangeLogBean> list = keyValuePair.second.logBeanList;
                if (list.isEmpty()) {
                    showNoData(getString(R.string.lion_text_single_order_history_none));
                } else {
                    // The header row is added only here, so later pages never repeat it.
                    addContentInfo();
                    addHistoryItems(list);
                    showLastNotice(keyValuePair.second.count, list.size());
                    hideLoadingLayout();
                }
                // Also advances after an empty first page, when no footer exists to request page
                // 2.
                mPage++;
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed first load shows the toast and the load-fail view; a tap on it loads again.
                ToastUtils.showShortToast(mContext, message);
                showLoadFail();
            }
        });
        protocolUserWalletChangeLog.postRequest();
    }

    /**
     * 加载下一页数据
     */
    protected void getNextData() {
        // Same request as loadData with the current mPage, but it only appends rows and never
        // touches the loading views.
        ProtocolUserWalletChangeLog protocolUserWalletChangeLog = new ProtocolUserWalletChangeLog(mContext, orderType, timeType, mPage, mPageSize, new SimpleIProtocolListener() {

            @Override
            public void onSuccess(Object object) {
                KeyValuePair<Integer, EntityUserWalletBean> keyValuePair = (KeyValuePair<Integer, EntityUserWalletBean>) object;
                List<EntityUserWalletChangeLogBean> list = keyValuePair.second.logBeanList;
                addHistoryItems(list);
                showLastNotice(keyValuePair.second.count, list.size());
                mPage++;
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // mPage is unchanged, so tapping the clickable retry text asks for the same page
                // again.
                setLastNoticeInfo(false, "加载失败，点击重试", true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish, so the footer accepts taps again after success or failure.
                mRequestLast = false;
            }
        });
        protocolUserWalletChangeLog.postRequest();
    }

    @Override
    protected void release_BaseLoadingFragmentActivity() {
    }

    /**
     * 添加内容项信息
     */
    private void addContentInfo() {
        // Inflates the header layout and fills its inner item row with the column titles, on the
        // light red background, with no click listener.
        View view = LayoutInflaterUtils.inflateView(mContext, R.layout.lion_activity_single_order_history_content_header);
        mContentLayout.addView(view);
        addHistoryItem(view.findViewById(R.id.lion_activity_single_order_history_content_item), "名称", "金额", "时间", R.color.lion_single_red_light, null);
    }

    /**
     * 添加订单信息项
     *
     * @param list
     */
    private void addHistoryItems(List<EntityUserWalletChangeLogBean> list) {
        // Detaches the footer first so new rows go after the earlier ones; showLastNotice then
        // puts it back at the end.
        mContentLayout.removeView(mLastNoticeView);
        for (EntityUserWalletChangeLogBean entityUserWalletChangeLogBean : list) {
            View view = LayoutInflaterUtils.inflateView(mContext, R.layout.lion_activity_single_order_history_content_item);
            mContentLayout.addView(view);
            // Price gets the 元 suffix, for example "12.5" becomes "12.5元", and the time is cut to
            // the minute by SingleOrderUtils; the white selector marks rows as tappable.
            addHistoryItem(view, entityUserWalletChangeLogBean.orderItem, String.format("%s元", entityUserWalletChangeLogBean.orderPrice), SingleOrderUtils.formatTimeToMinute(entityUserWalletChangeLogBean.time), R.drawable.lion_common_white_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SingleOrderHistoryDetailActivity.class);
                    intent.putExtra(SingleOrderHistoryDetailActivity.DATA, entityUserWalletChangeLogBean);
                    // Forwards the service text this activity received, not a new one.
                    intent.putExtra(SingleOrderHistoryDetailActivity.SERVICE_INFO, getIntent().getCharSequenceExtra(SERVICE_INFO));
                    startActivity(intent);
                }
            });
            // Each row is followed by its own separator line.
            View lineView = LayoutInflaterUtils.inflateView(mContext, R.layout.lion_layout_line);
            mContentLayout.addView(lineView);
        }
    }

    /**
     * 添加订单项
     *
     * @param view
     * @param name
     * @param money
     * @param time
     * @param bgRes
     * @param listener
     */
    private void addHistoryItem(View view, String name, String money, String time, int bgRes, View.OnClickListener listener) {
        TextView nameTv = (TextView) view.findViewById(R.id.lion_activity_single_order_history_content_item_name);
        TextView moneyTv = (TextView) view.findViewById(R.id.lion_activity_single_order_history_content_item_money);
        TextView timeTv = (TextView) view.findViewById(R.id.lion_activity_single_order_history_content_item_time);
        // 订单名称
        nameTv.setText(name);
        // 金额
        moneyTv.setText(money);
        // 时间
        timeTv.setText(time);
        // The header passes a null listener, so only real rows react to taps.
        view.setOnClickListener(listener);
        view.setBackgroundResource(bgRes);
    }

    /**
     * 添加底部点击加载更多
     *
     * @param count
     */
    private void showLastNotice(int count, int size) {
        // mCount is the running total of rows across all pages loaded.
        mCount += size;
        // If fewer than one full page was ever loaded, there is nothing more to fetch and no
        // footer is shown; for example, 3 rows with page size 5 returns here.
        if (mCount < mPageSize) {
            return;
        }
        // The footer is created once and reused; on later pages it is only added back if
        // addHistoryItems detached it.
        if (mLastNoticeView == null) {
            mLastNoticeView = (SingleNextNoticeLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.lion_activity_single_order_history_next);
            mContentLayout.addView(mLastNoticeView);
            mLastNoticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a request is in flight; the footer shows its loading
                    // state with the text not clickable until onFinish.
                    if (!mRequestLast) {
                        mRequestLast = true;
                        setLastNoticeInfo(mRequestLast, "正在加载中", false);
                        getNextData();
                    }
                }
            });
        } else {
            if (mLastNoticeView.getParent() == null) {
                mContentLayout.addView(mLastNoticeView);
            }
        }
        // Compares loaded rows with the server total; with page size 5 and count 12, pages of 5, 5
        // and 2 give 5, 10 and 12, so the third page shows "没有更多了" and disables the tap.
        boolean hasNext = mCount < count;
        setLastNoticeInfo(false, hasNext ? "点击加载更多" : "没有更多了", hasNext);
    }

    /**
     * 设置底部当前的状态
     *
     * @param btnClickable
     * @param btnText
     */
    protected void setLastNoticeInfo(boolean isLoading, String btnText, boolean btnClickable) {
        // Does nothing before the first full page has created the footer.
        if (mLastNoticeView != null) {
            mLastNoticeView.setLoading(isLoading, btnText, btnClickable);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading background is set before SingleOrderUtils.initData runs.
        setLoadingBg(R.drawable.lion_common_white_bottom_nor);
        SingleOrderUtils.initData(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return SingleOrderUtils.onTouchEvent(this, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
