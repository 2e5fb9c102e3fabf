/*
 * Runs the payment screen for a single order, on top of MyOrderBasePayActivity. It reads the order
 * bean from the launching intent and renders the price with its remark. It accepts only four
 * payment channel codes and places a weighted filler view for each channel line. It builds the
 * service text, a question line, then a link to SingleOrderHistoryActivity, then the service
 * details, and its layout depends on SingleOrderUtils.isLandscape. In landscape the pay-agreement
 * action opens SingleOrderUserPayAgreementActivity instead of the base behavior, and all touch
 * events are handed to SingleOrderUtils.
 */
package com.garnorio.ccpay.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnorio.ccpay.app.user.MyOrderBasePayActivity;
import com.garnorio.ccpay.bean.EntityRechargeChannelBean;
import com.garnorio.ccpay.network.protocols.ProtocolPaymentChooseRechargeChannel;
import com.garnorio.ccpay.single.R;
import com.garnorio.ccpay.utils.CustomLinkMovementMethod;
import com.garnorio.ccpay.utils.DisplayUtils;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.SingleOrderUtils;
import com.garnorio.ccpay.utils.TextSpan;
import com.garnorio.ccpay.utils.UrlClickSpan;

/**
 * 单机版支付界面
 */
public class SingleOrderActivity extends MyOrderBasePayActivity{

    /**
     * Price area of the layout, looked up after the base views are set up; initData gives it the
     * light red background.
     */
    protected ViewGroup mOrderPriceLayout;
    /** 客服信息文本 */
    protected CharSequence mServiceInfo;

    @Override
    protected void initConfig() {
        SingleOrderUtils.initConfig(this);
        // The launching intent must carry the order bean under "data", because initData and
        // setServiceInfo read its fields without a null check.
        mOrderInfoBean = getIntent().getParcelableExtra("data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_activity_single_order;
    }

    @Override
    protected void initViews_BaseTitleFragmentActivity() {
        super.initViews_BaseTitleFragmentActivity();
        // Runs after the base setup, so this lookup adds to the base views rather than replacing
        // them.
        mOrderPriceLayout = (ViewGroup)findViewById(R.id.lion_activity_user_order_info_price_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        SingleOrderUtils.initData(this);
        mOrderPriceLayout.setBackgroundResource(R.color.lion_single_red_light);

        // Builds the price text as the plain price followed by the remark in parentheses; for
        // example, orderPrice "6.00" and remark "1 item" give "6.00(1 item)", with only "(1 item)"
        // drawn gray at 12sp.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(mOrderInfoBean.orderPrice);
        SpannableString spannableString = new SpannableString(String.format("(%s)", mOrderInfoBean.remark));
        // The span covers the whole parenthesised string, from 0 to its length, so it leaves the
        // plain price before it unstyled.
        spannableString.setSpan(new TextSpan(getResources().getColor(R.color.lion_common_text_gray), DisplayUtils.sp2px(mContext, 12)), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        mOrderPrice.setText(spannableStringBuilder);
    }

    @Override
    protected int getChannelItemLayout() {
        return R.layout.lion_activity_single_order_channel_item;
    }

    @Override
    protected void addChannelLine() {
        // Stands in for a divider with an empty view of zero size and weight 1, so the channel
        // layout shares its spare space equally among these fillers.
        View view = new View(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        layoutParams.weight = 1;
        mChannelListLayout.addView(view, layoutParams);
    }

    /**
     * Compares the channel code with four constants and returns true on the first match; any other
     * code is rejected.
     */
    @Override
    protected boolean checkChannel(EntityRechargeChannelBean entityRechargeChannelBean) {
        // 支持支付宝
        if (entityRechargeChannelBean.code.equals(ProtocolPaymentChooseRechargeChannel.TYPE_ALIPAY)) {
            return true;
        }
        // 支持微信
        if (entityRechargeChannelBean.code.equals(ProtocolPaymentChooseRechargeChannel.TYPE_WEIXIN_PAY)) {
            return true;
        }
        // 支持银联
        if (entityRechargeChannelBean.code.equals(ProtocolPaymentChooseRechargeChannel.TYPE_UNION_PAY)) {
            return true;
        }
        // 支持QQ
        if (entityRechargeChannelBean.code.equals(ProtocolPaymentChooseRechargeChannel.TYPE_QQ_PAY)) {
            return true;
        }
        return false;
    }

    @Override
    protected void setServiceInfo(CharSequence serviceInfo) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Landscape replaces the incoming serviceInfo with a notice plus phone and email lines,
        // while portrait keeps it as given.
        if (SingleOrderUtils.isLandscape(mContext)) {
            // 横屏
            // 有疑问
            spannableStringBuilder.append(getString(R.string.lion_text_single_order_question_land));
            SpannableStringBuilder servicePhone = new SpannableStringBuilder();
            // 横屏时客服信息改为客服说明加电话和邮箱
            serviceInfo = servicePhone;
            // serviceInfo already refers to this same builder, so the appends below change both
            // the text appended at the end and the value kept in mServiceInfo.
            servicePhone.append(getString(R.string.lion_text_single_order_service_notice));
            // 客服电话
            String servicePhoneString = getString(R.string.lion_text_single_order_service_phone);
            // 客服号码
            String servicePhoneContent = mOrderInfoBean.entityServiceBean.mobile;
            // 客服邮箱
            String serviceEmailString = getString(R.string.lion_text_single_order_service_email);
            // 客服邮箱的内容
            String serviceEmailContent = mOrderInfoBean.entityServiceBean.email;
            // Lays out as: newline, phone label, newline, number, blank line, email label,
            // newline, address, all in one gray 12sp span.
            SpannableString spannableString = new SpannableString("\n" + servicePhoneString + "\n" + servicePhoneContent + "\n\n" + serviceEmailString + "\n" + serviceEmailContent);
            spannableString.setSpan(new TextSpan(getResources().getColor(R.color.lion_common_text_gray), DisplayUtils.sp2px(mContext, 12)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            servicePhone.append(spannableString);
        } else {
            // 有疑问
            spannableStringBuilder.append(getString(R.string.lion_text_single_order_question));
        }
        // Stored in a field because the link's onClick runs later and forwards whatever
        // mServiceInfo holds at that time.
        mServiceInfo = serviceInfo;
        // 查看支付记录
        SpannableString spannableString = new SpannableString(getString(R.string.lion_text_single_order_history));
        // Opening the history screen passes the service info along, so the history and detail
        // screens can show the same text.
        UrlClickSpan urlClickSpan = new UrlClickSpan("") {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, SingleOrderHistoryActivity.class);
                intent.putExtra(SingleOrderHistoryActivity.SERVICE_INFO, mServiceInfo);
                startActivity(intent);
            }
        };
        urlClickSpan.setColor(getResources().getColor(R.color.lion_common_blue));
        spannableString.setSpan(urlClickSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        // Places the service info on its own line after the link; landscape adds a second newline
        // and resets the spacing to no extra and a multiplier of 1.
        spannableStringBuilder.append("\n");
        if (SingleOrderUtils.isLandscape(mContext)) {
            mServiceTv.setLineSpacing(0, 1.0f);
            spannableStringBuilder.append("\n");
        }
        spannableStringBuilder.append(serviceInfo);

        // The fully assembled text is what the base class receives, not the raw serviceInfo
        // argument.
        super.setServiceInfo(spannableStringBuilder);
        // Set on mServiceTv after the text is set; the history link's onClick depends on the
        // movement method passing taps to the spans.
        mServiceTv.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    @Override
    protected void startUsersPayAgreement() {
        // Only landscape uses the in-app agreement screen, with the notice title string and
        // HttpConstants.PAY_PROTOCOL as its URL; portrait keeps the base behavior.
        if (SingleOrderUtils.isLandscape(mContext)) {
            Intent intent = new Intent(mContext, SingleOrderUserPayAgreementActivity.class);
            intent.putExtra(SingleOrderUserPayAgreementActivity.TITLE, getString(R.string.lion_text_wallet_order_notice_6));
            intent.putExtra(SingleOrderUserPayAgreementActivity.URL, HttpConstants.PAY_PROTOCOL);
            startActivity(intent);
        } else {
            super.startUsersPayAgreement();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches on this screen go to SingleOrderUtils, and its return value is the
        // activity's result.
        return SingleOrderUtils.onTouchEvent(this, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
