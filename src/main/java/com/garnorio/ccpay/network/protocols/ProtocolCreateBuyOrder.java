/*
 * Creates a custom-amount purchase order from the caller's SdkOrderInfo and links it to the order
 * created before it. The constructor reads the last stored transaction number, and setupKeyValues
 * sends it along with the order fields. parseResult then stores the tn of the new order, so each
 * successful call supplies the previousTransactionNo for the next one.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;
import android.text.TextUtils;

import com.garnorio.ccpay.bean.EntityOrderInfoBean;
import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.utils.ActivityDataUtils;
import com.garnorio.ccsdk.SdkOrderInfo;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 创建自定义金额购买订单
 * 
 * 
 */
public class ProtocolCreateBuyOrder extends ProtocolBase
{
    private SdkOrderInfo mOrderInfo;
    private String mPreTn;

    public ProtocolCreateBuyOrder(Context context, SdkOrderInfo order, IProtocolListener l)
    {
        super(context, l);

        mOrderInfo = order;
        mActionName = "v3.sdk.createCustomBuyOrder";
        // Read once at construction; a tn written by another request after this point is not seen
        // by this instance.
        mPreTn = ActivityDataUtils.getPayTn(context);
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
        keyValues.put("partnerTransactionNo", mOrderInfo.transactionNo);//传递过来的订单号
        keyValues.put("quantity", 1);//购买个数
        // Left out entirely on the first order, when no previous tn has been stored.
        if(!TextUtils.isEmpty(mPreTn))
        {
            keyValues.put("previousTransactionNo", mPreTn);//上一次的订单号
        }
        keyValues.put("productId", mOrderInfo.productId);//产品Id
        keyValues.put("partner_ext", mOrderInfo.ext);//透传参数
        keyValues.put("productName", mOrderInfo.productTitle);//产品名称
        keyValues.put("custom_amount", mOrderInfo.orderAmount);//订单金额
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        try
        {
            JSONObject jsonObject = result.getJSONObject(mActionName);
            boolean isSuccess = jsonObject.getBoolean("isSuccess");
            if (isSuccess)
            {
                JSONObject results = jsonObject.getJSONObject("results");
                EntityOrderInfoBean entityOrderInfoBean = new EntityOrderInfoBean(results);
                // Stored before returning so that the next ProtocolCreateBuyOrder picks it up; a
                // failed or unparsable reply leaves the stored tn unchanged.
                ActivityDataUtils.writePayTn(mContext, entityOrderInfoBean.tn);
                return new KeyValuePair<>(HttpURLConnection.HTTP_OK, entityOrderInfoBean);
            }
            String msg = jsonObject.getString("msg");
            // Failure is reported as -1 with the server's message, whatever "code" the server
            // sent.
            return new KeyValuePair<>(-1, msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ERROR;
    }
}
