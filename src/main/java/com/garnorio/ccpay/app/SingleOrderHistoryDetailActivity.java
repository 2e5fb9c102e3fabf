/*
 * Shows one payment record taken from the intent's DATA extra. It stacks five label and value
 * rows, order name, pay method, amount, order number and creation time, with a 0.5dp line between
 * each pair. Below them it shows the service text passed in under SERVICE_INFO.
 */
package com.garnorio.ccpay.app;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.ccpay.app.base.BaseTitleFragmentActivity;
import com.garnorio.ccpay.bean.EntityUserWalletChangeLogBean;
import com.garnorio.ccpay.single.R;
import com.garnorio.ccpay.utils.DisplayUtils;
import com.garnorio.ccpay.utils.LayoutInflaterUtils;
import com.garnorio.ccpay.utils.SingleOrderUtils;

/**
 * 订单历史详情界面
 */
public class SingleOrderHistoryDetailActivity extends BaseTitleFragmentActivity {

    /**
     * Intent key for the parcelable EntityUserWalletChangeLogBean; views are built from it without
     * a null check.
     */
    public static final String DATA = "data";

    /**
     * Same key string as SingleOrderHistoryActivity.SERVICE_INFO, so the forwarded text is read
     * under the matching name.
     */
    public static final String SERVICE_INFO = "service_info";

    @Override
    protected void initConfig() {
        SingleOrderUtils.initConfig(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_activity_history_detail;
    }

    @Override
    protected void initViews_BaseTitleFragmentActivity() {
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.lion_activity_history_detail_content);
        // All rows are built during view setup, because the data comes only from the intent.
        EntityUserWalletChangeLogBean entityUserWalletChangeLogBean = getIntent().getParcelableExtra(DATA);
        initItemContent(contentLayout, "订单名称：", entityUserWalletChangeLogBean.orderItem);
        addLineView(contentLayout);

        initItemContent(contentLayout, "支付方式：", entityUserWalletChangeLogBean.payWay);
        addLineView(contentLayout);

        initItemContent(contentLayout, "支付金额：", entityUserWalletChangeLogBean.realMoney);
        addLineView(contentLayout);

        // The leading spaces make this 8 characters, so the %5s format adds nothing and the label
        // is already indented.
        initItemContent(contentLayout, "    订单号：", entityUserWalletChangeLogBean.tn);
        addLineView(contentLayout);

        // The last row has no line after it, giving four separators for five rows.
        initItemContent(contentLayout, "创建时间：", SingleOrderUtils.formatTimeToMinute(entityUserWalletChangeLogBean.time));
        TextView serviceTv = (TextView) findViewById(R.id.lion_activity_user_order_info_service);
        CharSequence serviceInfo = getIntent().getCharSequenceExtra(SERVICE_INFO);
        // The service text is set as received, so any spans that arrive in the extra come along
        // with it.
        serviceTv.setText(serviceInfo);
    }


    @Override
    protected void release_BaseTitleFragmentActivity() {
    }

    /**
     * 添加详情项
     *
     * @param title
     * @param content
     */
    private void initItemContent(ViewGroup contentLayout, String title, String content) {
        TextView itemContentTv = (TextView) LayoutInflaterUtils.inflateView(mContext, R.layout.lion_activity_history_detail_item);
        // Each title is left-padded to at least 5 characters and followed by three spaces, then
        // the content. "订单名称：" is 5 characters, so it is not padded.
        itemContentTv.setText(String.format("%5s%3s%s", title, " ", content));
        contentLayout.addView(itemContentTv);
    }

    /**
     * 添加横线
     *
     * @param contentLayout
     */
    private void addLineView(ViewGroup contentLayout) {
        View view = LayoutInflaterUtils.inflateView(mContext, R.layout.lion_layout_line);
        // Each line is given full width and a height of 0.5dp converted to pixels, rather than the
        // inflated layout's own size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 0.5f));
        contentLayout.addView(view, layoutParams);
    }

    @Override
    protected void initData() {
        super.initData();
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
