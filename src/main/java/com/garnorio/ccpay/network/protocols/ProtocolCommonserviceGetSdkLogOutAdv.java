/*
 * Asks the server for the advertisement shown when the user logs out of the SDK, sending no
 * parameters. parseResult wraps "results" in an EntityOutBean and returns it with HTTP_OK. It
 * returns -1 with the server's "msg" when isSuccess is false, and ERROR when any field is missing
 * or malformed.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.bean.EntityOutBean;
import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 退出广告推送
 *
 */
public class ProtocolCommonserviceGetSdkLogOutAdv extends ProtocolBase
{

    public ProtocolCommonserviceGetSdkLogOutAdv(Context context, IProtocolListener l)
    {
        super(context, l);

        mActionName = "v3.commonservice.getSdkLogOutAdv";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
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
                // getJSONObject throws if "results" is absent or not an object, which sends an
                // otherwise successful reply to ERROR.
                JSONObject results = jsonObject.getJSONObject("results");
                EntityOutBean entityOutBean = new EntityOutBean(results);
                return new KeyValuePair<>(HttpURLConnection.HTTP_OK, entityOutBean);
            }
            String msg = jsonObject.getString("msg");
            return new KeyValuePair<>(-1, msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ERROR;
    }
}
