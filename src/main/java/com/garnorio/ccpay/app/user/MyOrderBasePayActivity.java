/*
 * Order payment screen shared by subclasses. initData fills in the price, the channels passed by
 * checkChannel and the support contacts from mOrderInfoBean, which must already be set when
 * initData runs; nothing in this class assigns it. Choosing a channel posts a request and then
 * pays through either QQPayActivity or an embedded PayWebFragment. Every route — web result, QQ
 * result, back, or destroy — ends in onPayFinish, which reports non-success to the backend, passes
 * the status to CCPaySdk and finishes. mPayFinished keeps this to one report.
 */
package com.garnorio.ccpay.app.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.app.base.BaseTitleFragmentActivity;
import com.garnorio.ccpay.bean.EntityOrderInfoBean;
import com.garnorio.ccpay.bean.EntityRechargeChannelBean;
import com.garnorio.ccpay.fragment.PayWebFragment;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentChoosePayChannel;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentChooseRechargeChannel;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentRecordCancelNFailPayment;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.LayoutInflaterUtils;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;
import com.garnorio.ccpay.utils.startactivity.ModuleUtils;

import org.json.JSONObject;

/**
 * 订单支付界面父类：商品、价格、支付渠道、客服信息和支付协议；选择渠道后支付，结果回传给SDK
 */
public abstract class MyOrderBasePayActivity extends BaseTitleFragmentActivity implements PayWebFragment.OnPayWebFragmentAction {
    /** 订单信息 */
    protected EntityOrderInfoBean mOrderInfoBean;
    /** 订单价格 */
    protected TextView mOrderPrice;
    /** 支付渠道列表 */
    protected LinearLayout mChannelListLayout;
    /** 客服信息 */
    protected TextView mServiceTv;
    /** 支付页面 */
    protected PayWebFragment mPayWebFragment;
    /** 本次支付的渠道记录id */
    protected String mPaymentChannelId;
    /** 支付结果是否已回传 */
    private boolean mPayFinished;

    /**
     * Views are looked up here and filled later in initData, after the base classes finish setup.
     */
    @Override
    protected void initViews_BaseTitleFragmentActivity() {
        mOrderPrice = (TextView) findViewById(R.id.lion_activity_user_order_info_price);
        mChannelListLayout = (LinearLayout) findViewById(R.id.lion_activity_user_order_info_channel_layout);
        mServiceTv = (TextView) findViewById(R.id.lion_activity_user_order_info_service);
        findViewById(R.id.lion_activity_user_order_info_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUsersPayAgreement();
            }
        });
    }

    @Override
    protected void initData() {
        // The title comes from the intent's productName and replaces the manifest label set by the
        // base class.
        setTitle(getIntent().getStringExtra("productName"));
        mOrderPrice.setText(mOrderInfoBean.orderPrice);
        // Separators go only between shown channels: with channels A, B and C where B is filtered
        // out, the rows are A, a line, then C.
        boolean first = true;
        for (final EntityRechargeChannelBean channelBean : mOrderInfoBean.channelBeans) {
            if (!checkChannel(channelBean)) {
                continue;
            }
            if (!first) {
                addChannelLine();
            }
            first = false;
            // The item layout must have a TextView as its root, because of the cast.
            TextView itemView = (TextView) LayoutInflaterUtils.inflateView(mContext, getChannelItemLayout());
            itemView.setText(channelBean.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own channel bean, so a tap pays with the channel shown
                    // on that row.
                    choosePayChannel(channelBean);
                }
            });
            mChannelListLayout.addView(itemView);
        }
        // Phone and email labels come from string resources, with the values from the order's
        // service bean, on two lines.
        setServiceInfo(getString(R.string.lion_text_single_order_service_phone) + mOrderInfoBean.entityServiceBean.mobile
                + "\n" + getString(R.string.lion_text_single_order_service_email) + mOrderInfoBean.entityServiceBean.email);
    }

    /** 支付渠道项的布局 */
    protected abstract int getChannelItemLayout();

    /** 支付渠道之间的分隔 */
    protected abstract void addChannelLine();

    /** 是否显示该支付渠道 */
    protected abstract boolean checkChannel(EntityRechargeChannelBean entityRechargeChannelBean);

    /** 显示客服信息 */
    protected void setServiceInfo(CharSequence serviceInfo) {
        mServiceTv.setText(serviceInfo);
    }

    /** 打开用户支付协议 */
    protected void startUsersPayAgreement() {
        ActivityUtils.startWebViewActivity(mContext, getString(R.string.lion_text_wallet_order_notice_6), HttpConstants.PAY_PROTOCOL);
    }

    /** 选择支付渠道，按返回的支付信息支付 */
    protected void choosePayChannel(final EntityRechargeChannelBean channelBean) {
        // Shows the dialog, which onFinish closes after either success or failure.
        showDlgLoading(getString(R.string.lion_dlg_loading));
        // The request sends the order number, channel code and discount flag.
        new ProtocolPaymentChoosePayChannel(mContext, mOrderInfoBean.tn, channelBean.code, null,
                mOrderInfoBean.hasDiscount, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                // Assumes the response is a KeyValuePair whose second element is a JSONObject;
                // optString returns "" for missing keys.
                JSONObject results = (JSONObject) ((KeyValuePair<?, ?>) response).second;
                // Saved so that a later failure or cancel can be reported against this payment
                // record.
                mPaymentChannelId = results.optString("paymentChannelId");
                String payInfo = results.optString("pay_info");
                // QQ pay goes through a separate activity whose result comes back in
                // onActivityResult; other channels load pay_info as a URL in the embedded page.
                if (ProtocolPaymentChooseRechargeChannel.TYPE_QQ_PAY.equals(channelBean.code)) {
                    ActivityUtils.startQQPayActivity(mContext, payInfo);
                } else {
                    showPayWeb(payInfo);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showShortToast(mContext, message);
            }

            @Override
            public void onFinish() {
                closeDlgLoading();
            }
        }).postRequest();
    }

    /** 在本界面显示支付页面 */
    private void showPayWeb(String url) {
        // A new fragment is made for each choice and replaces any earlier one in the container.
        mPayWebFragment = new PayWebFragment();
        mPayWebFragment.setWebUrl(url);
        mPayWebFragment.setOnPayWebFragmentAction(this);
        mPayWebFragment.setHideLoading(true);
        mPayWebFragment.lazyLoadData(mContext);
        // The pay container is made visible before the fragment is committed into it.
        findViewById(R.id.lion_activity_user_order_info_pay_layout).setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.lion_activity_user_order_info_pay_layout, mPayWebFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPayResult(int result) {
        onPayFinish(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ支付界面的结果
        if (requestCode == ModuleUtils.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A missing result extra defaults to 202, which onPayFinish treats as unknown.
            onPayFinish(data.getIntExtra(QQPayActivity.RESULT, 202));
        }
    }

    /**
     * 支付结束：失败、未知和取消上报后台，结果回传SDK，关闭界面
     */
    protected void onPayFinish(int status) {
        // Back, destroy and the result callbacks can all lead here; only the first call reports
        // anything.
        if (mPayFinished) {
            return;
        }
        mPayFinished = true;
        // 200 is not reported; for other statuses a report is sent only if a channel was chosen.
        // 201 maps to fail, 203 to cancel, and any other value, such as 202, to unknown.
        if (status != 200 && !TextUtils.isEmpty(mPaymentChannelId)) {
            String type = status == 201 ? ProtocolPaymentRecordCancelNFailPayment.TYPE_FAIL
                    : status == 203 ? ProtocolPaymentRecordCancelNFailPayment.TYPE_CANCEL
                    : ProtocolPaymentRecordCancelNFailPayment.TYPE_UNKNOWN;
            // Uses the application context because the activity finishes right after.
            new ProtocolPaymentRecordCancelNFailPayment(getApplicationContext(), mPaymentChannelId, type, null).postRequest();
        }
        // The SDK gets the status with the order number and the intent's money extra.
        CCPaySdk.getInstance().onPayResult(status, mOrderInfoBean.tn, getIntent().getStringExtra("money"));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The embedded page can consume back, for example for in-page navigation, before the
        // screen is left.
        if (mPayWebFragment != null && mPayWebFragment.onBackPressed()) {
            return;
        }
        // 离开订单界面即取消支付
        onPayFinish(203);
    }

    @Override
    protected void release_BaseTitleFragmentActivity() {
        // Destroying the screen without a result counts as a cancel, so the SDK always gets a
        // status.
        if (!mPayFinished) {
            onPayFinish(203);
        }
        mPayWebFragment = null;
    }
}
