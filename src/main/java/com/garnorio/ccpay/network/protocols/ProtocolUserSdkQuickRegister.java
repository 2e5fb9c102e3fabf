/*
 * Registers a new user in one quick step, sending the caller's dataEye value as partnerUserId. On
 * success parseResult builds an SdkUser from "results" and returns it with HTTP_OK. A failed reply
 * returns -1 with the server's message, and missing fields return ERROR.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccsdk.SdkUser;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 快速注册一个用户
 * 
 * 
 */
public class ProtocolUserSdkQuickRegister extends ProtocolBase
{
    private String mDataEyeValue;

    public ProtocolUserSdkQuickRegister(Context context, String dataEye, IProtocolListener l)
    {
        super(context, l);

        mDataEyeValue = dataEye;
        mActionName = "v3.user.singleSdkQuickRegister";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
        keyValues.put("partnerUserId", mDataEyeValue);
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        try
        {
            JSONObject jsonObject = result.getJSONObject(mActionName);

            // Read first, so a successful reply without "msg" still ends in ERROR.
            String msg = jsonObject.getString("msg");
            boolean isSuccess = jsonObject.getBoolean("isSuccess");

            if (!isSuccess)
                return new KeyValuePair<>(-1, msg);
            else
            {
                // getJSONObject throws instead of returning null when "results" is missing or not
                // an object, so that case reaches ERROR through the catch.
                JSONObject userObject = jsonObject.getJSONObject("results");
                if (userObject != null)
                {
                    SdkUser user = new SdkUser(userObject);

                    return new KeyValuePair<>(HttpURLConnection.HTTP_OK, user);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return ERROR;
    }
}
