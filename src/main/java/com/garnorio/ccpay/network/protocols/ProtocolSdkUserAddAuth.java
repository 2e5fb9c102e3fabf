/*
 * Submits the user's real name, ID card number and ID photo URL for verification. The caller sets
 * the three values with the chained setters before posting, because setupKeyValues reads them when
 * the request is built, and a value never set goes into the map as null. parseResult returns
 * HTTP_OK with the server's message on success, and the server's code with the message otherwise.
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
 * 提交用户实名认证
 * 
 * 
 */
public class ProtocolSdkUserAddAuth extends ProtocolBase
{
	String realName;
	String id_card_number;
	String id_photo_url;
	public ProtocolSdkUserAddAuth(Context context,
			IProtocolListener l)
	{
		super(context, l);
		mActionName = "v3.sdkUser.addAuth";
	}

	public ProtocolSdkUserAddAuth setId_card_number(String id_card_number)
	{
		this.id_card_number = id_card_number;
		return this;
	}

	public ProtocolSdkUserAddAuth setId_photo_url(String id_photo_url)
	{
		this.id_photo_url = id_photo_url;
		return this;
	}

	public ProtocolSdkUserAddAuth setRealName(String realName)
	{
		this.realName = realName;
		return this;
	}

	@Override
	public void setupKeyValues(TreeMap<String, Object> keyValues)
	{
		keyValues.put("real_name", realName);
		keyValues.put("id_card_number", id_card_number);
		keyValues.put("id_photo_url", id_photo_url);
	}

	@Override
	public Object parseResult(JSONObject result)
	{
		try
		{
			JSONObject jsonObject = result.getJSONObject(mActionName);
			int code = jsonObject.getInt("code");
			// Read before isSuccess, so a reply lacking "msg" goes to ERROR even when it
			// succeeded.
			String msg = jsonObject.getString("msg");
			boolean isSuccess = jsonObject.getBoolean("isSuccess");

			if (isSuccess)
			{
				return new KeyValuePair<>(HttpURLConnection.HTTP_OK, msg);
			}

			return new KeyValuePair<>(code, msg);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ERROR;
	}
}
