/*
 * Chooses the payment channel for an order by extending the recharge-channel request with a coupon
 * or a VIP discount. The parent sends the transaction number and channel code; this class renames
 * the action and adds at most one discount field. parseResult applies the same rules as the parent
 * under the new action name.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;
import android.text.TextUtils;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 选择支付渠道
 * 
 * 
 */
public class ProtocolPaymentChoosePayChannel extends ProtocolPaymentChooseRechargeChannel
{
    private String mCouponCode;
    private boolean mHasDiscount;

    public ProtocolPaymentChoosePayChannel(Context context, String tn,
                                           String channelType, String couponCode, boolean hasDiscount, IProtocolListener l)
    {
        super(context, tn, channelType, l);

        mCouponCode = couponCode;
        // Set after the parent constructor, which assigned the recharge action name, so this value
        // is the one sent.
        mActionName = "v3.sdk.choosePayChannel";
        mHasDiscount = hasDiscount;
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
        super.setupKeyValues(keyValues);
        // A coupon takes precedence, and when one is given the discount flag is ignored. The
        // literal text "null" counts as no coupon, as do null and an empty string.
        if (!TextUtils.isEmpty(mCouponCode) && !mCouponCode.equals("null"))//判断优惠券是否存在
        {
            keyValues.put("couponCode", mCouponCode);
        } else if (mHasDiscount)
        {
            keyValues.put("discountType", "userVipDiscount");
        }
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        try
        {
            JSONObject jsonObject = result.getJSONObject(mActionName);
            int code = jsonObject.getInt("code");
            
            boolean isSuccess = jsonObject.getBoolean("isSuccess");
            if (isSuccess)
            {
                JSONObject results = jsonObject.getJSONObject("results");
                if (6060==code) {
                    return new KeyValuePair<>(code, "");
                }
                return new KeyValuePair<>(HttpURLConnection.HTTP_OK, results);
            }

            String msg = jsonObject.getString("msg");
            return new KeyValuePair<>(code, msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ERROR;
    }

}
