/*
 * Selects a recharge channel for a transaction. setupKeyValues sends the transaction number and
 * channel code, and parseResult turns the reply into a code plus a payload. The TYPE constants are
 * the channel codes a caller passes as channelType; the subclass reuses both methods under its own
 * action name.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 选择充值渠道接口
 * 
 * 
 */
public class ProtocolPaymentChooseRechargeChannel extends ProtocolBase
{
    /**
     * Channel codes sent as paymentChannelCode.
     */
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_QQ_PAY = "qqpay";
    public static final String TYPE_WEIXIN_PAY = "weixinpay";
    public static final String TYPE_UNION_PAY = "unionpay";
    public static final String TYPE_GAME_CARD = "gamecard";
    public static final String TYPE_CARD = "rechargecard";
    public static final String TYPE_CC = "ccplaypay";

    private String mTransactionNo;
    private String mChannelType;


    public ProtocolPaymentChooseRechargeChannel(Context context, String transactionNo,
                                                String channelType, IProtocolListener l)
    {
        super(context, l);

        mTransactionNo = transactionNo;
        mChannelType = channelType;
        mActionName = "v3.sdk.chooseRechargeChannel";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
        keyValues.put("transaction_no", mTransactionNo);
        keyValues.put("paymentChannelCode", mChannelType);
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        try
        {
            // The payload sits under the action name.
            JSONObject jsonObject = result.getJSONObject(mActionName);
            int code = jsonObject.getInt("code");
            boolean isSuccess = jsonObject.getBoolean("isSuccess");
            if (isSuccess)
            {
                JSONObject results = jsonObject.getJSONObject("results");
                // A successful reply with code 6060 returns 6060 and an empty string instead of
                // HTTP_OK and results, so callers must check the code before reading the payload.
                if (6060==code) {
                    return new KeyValuePair<>(code, "");
                }
                return new KeyValuePair<>(HttpURLConnection.HTTP_OK, results);
            }

            // Failure carries the server's own code rather than -1; for example, code 1001 with
            // its message comes back as the pair (1001, msg).
            String msg = jsonObject.getString("msg");
            return new KeyValuePair<>(code, msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ERROR;
    }
}
