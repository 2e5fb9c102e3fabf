/*
 * Reports a payment that failed or was cancelled by sending the payment channel id and a status
 * string, normally one of the TYPE constants. parseResult does not look at isSuccess: it returns
 * the server's code with the whole reply object. It returns ERROR only when the action object or
 * "code" is missing.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 取消或者失败支付明细
 * 
 * 
 */
public class ProtocolPaymentRecordCancelNFailPayment extends ProtocolBase
{
    private String mPaymentChannelId;
    /**
     * Sent as given; the constructor does not check it against the TYPE constants.
     */
    private String mStatus;

    /** 失败 */
    public static final String TYPE_FAIL = "fail";

    /** 取消 */
    public static final String TYPE_CANCEL = "cancel";
    
    /** 未知 */
    public static final String TYPE_UNKNOWN = "unknown";
    

    public ProtocolPaymentRecordCancelNFailPayment(Context context,
                                                   String paymentChannelId, String status, IProtocolListener l)
    {
        super(context, l);

        mPaymentChannelId = paymentChannelId;
        mStatus = status;
        mActionName = "v3.payment.recordCancelNFailPayment";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
        keyValues.put("paymentChannelId", mPaymentChannelId);
        keyValues.put("status", mStatus);
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        try
        {
            JSONObject jsonObject = result.getJSONObject(mActionName);
            // A reply with isSuccess false still comes back as a KeyValuePair, so the caller
            // decides from the code alone.
            int code = jsonObject.getInt("code");
           
            return new KeyValuePair<>(code, jsonObject);
        } catch (Exception e)
        {
            e.printStackTrace();

        }

        return ERROR;
    }
}
