/*
 * Loads the user's real-name verification profile into the shared EntityAuthBean held by SDK,
 * sending no parameters. On success parseResult copies the name, the ID card number and the
 * photo-upload flag into that bean. It then returns HTTP_OK with an empty string, so callers read
 * the data from the bean, not from the result.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.bean.EntityAuthBean;
import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.sdk.SDK;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取用户的身份信息
 * 
 * 
 */
public class ProtocolSdkGetUserAuthProfile extends ProtocolBase
{
    public ProtocolSdkGetUserAuthProfile(Context context,
                                         IProtocolListener l)
    {
        super(context, l);

        mActionName = "v3.sdk.getUserAuthProfile";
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
            int code = jsonObject.getInt("code");
            
            boolean isSuccess = jsonObject.getBoolean("isSuccess");
            if (isSuccess)
            {
            	JSONObject results = jsonObject.getJSONObject("results");
            	// The bean is changed in place, and fields set before a later lookup throws stay
            	// set. For example, userName is kept if "idCardNumber" is missing, even though
            	// ERROR is returned.
            	EntityAuthBean entityAuthBean = SDK.getInstance().getEntityAuthBean();
            	entityAuthBean.userName = results.getString("realName");
                entityAuthBean.userCard = results.getString("idCardNumber");
                // A flag of 1 gives true; 0 or any other number gives false.
                entityAuthBean.uploadIcon = results.getInt("uploadPhotoFlag") == 1;
            	         
                return new KeyValuePair<>(HttpURLConnection.HTTP_OK, "");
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
