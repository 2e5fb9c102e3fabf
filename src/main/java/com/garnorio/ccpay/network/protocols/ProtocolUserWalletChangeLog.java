/*
 * Requests one page of wallet change records. The constructor stores the filters and paging values
 * and sets the action name, setupKeyValues copies them into the request map, and parseResult reads
 * the reply object stored under that same action name. A successful reply becomes a pair of HTTP
 * 200 and an EntityUserWalletBean; a failed one becomes the server's code and message.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.bean.EntityUserWalletBean;
import com.garnorio.ccpay.bean.EntityUserWalletChangeLogBean;
import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户钱包变动记录（支付记录），分页
 */
public class ProtocolUserWalletChangeLog extends ProtocolBase
{
    private String mOrderType;
    private String mTimeType;
    private int mPage;
    private int mSize;

    public ProtocolUserWalletChangeLog(Context context, String orderType, String timeType, int page, int size, IProtocolListener l)
    {
        super(context, l);
        mOrderType = orderType;
        mTimeType = timeType;
        mPage = page;
        mSize = size;
        // parseResult also looks up the reply object under this name, so changing it affects both
        // sending and parsing.
        mActionName = "v3.userWallet.getChangeLog";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
        keyValues.put("order_type", mOrderType);
        keyValues.put("time_type", mTimeType);
        keyValues.put("page", mPage);
        keyValues.put("page_size", mSize);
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
                EntityUserWalletBean bean = new EntityUserWalletBean();
                bean.count = jsonObject.getInt("count");
                JSONArray results = jsonObject.getJSONArray("results");
                for (int i = 0; i < results.length(); i++)
                {
                    bean.logBeanList.add(new EntityUserWalletChangeLogBean(results.getJSONObject(i)));
                }
                // Success is tagged with HTTP_OK (200) to set it apart from the server's failure
                // codes. count is the total across all pages, while logBeanList holds only this
                // page's entries.
                return new KeyValuePair<>(HttpURLConnection.HTTP_OK, bean);
            }
            String msg = jsonObject.getString("msg");
            // A missing code falls back to -1, but a missing msg throws and ends in ERROR below.
            return new KeyValuePair<>(jsonObject.optInt("code", -1), msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any JSON error, such as a missing isSuccess or results field, is logged and becomes the
        // base class's ERROR value.
        return ERROR;
    }
}
