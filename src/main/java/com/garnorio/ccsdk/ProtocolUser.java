/*
 * Sends the partner code, user id and token for a login sync and turns the server's reply into a
 * UserInfo. The constructor stores the three values and sets mActionName, which parseResult uses
 * as the key of the reply object.
 */
package com.garnorio.ccsdk;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 同步用户数据协议
 */
public class ProtocolUser extends ProtocolBase {
    private String mPartnerCode;
    private String mPartnerUserId;
    private String mPartnerUserToken;

    public ProtocolUser(Context context, String partnerCode, String partnerUserId, String partnerUserToken, IProtocolListener listener) {
        super(context, listener);
        mPartnerCode = partnerCode;
        mPartnerUserId = partnerUserId;
        mPartnerUserToken = partnerUserToken;
        mActionName = "v3.ccsdk.syncLogin";
    }

    /**
     * Same result shape as the order protocol: (200, UserInfo), (-1, msg) or ERROR.
     */
    @Override
    public Object parseResult(JSONObject jsonObject) {
        try {
            JSONObject jsonAction = jsonObject.getJSONObject(mActionName);
            boolean isSuccess = jsonAction.getBoolean("isSuccess");
            if (isSuccess) {
                // 服务器返回数据成功
                JSONObject results = jsonAction.getJSONObject("results");
                if (results != null) {
                    // 有结果
                    UserInfo userInfo = new UserInfo();
                    // The reply's user_id and authorization_token become uid and token; optString
                    // leaves absent fields as empty strings instead of failing.
                    userInfo.uid = results.optString("user_id");
                    userInfo.token = results.optString("authorization_token");
                    // 用户名
                    userInfo.userName = results.optString("username");

                    userInfo.displayName = results.optString("display_name");
                    //手机号
                    userInfo.phone = results.optString("phone");

                    return new KeyValuePair<>(HttpURLConnection.HTTP_OK, userInfo);
                } else {
                    // An empty string here is distinct from ERROR and from the KeyValuePair
                    // results.
                    return "";
                }
            } else {
                // 服务器返回数据失败
                String errorMsg = jsonAction.getString("msg");
                // A failed reply without a msg field throws in getString and comes back as ERROR
                // rather than as this pair.
                return new KeyValuePair<>(-1, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }
    }

    /**
     * Unlike the order request, only the three partner values are added here, with nothing from
     * the SDK or AppManager.
     */
    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues) {
        // partner code
        keyValues.put("partnerCode", mPartnerCode);
        // partner user id
        keyValues.put("partnerUserId", mPartnerUserId);
        // partner user token
        keyValues.put("partnerUserToken", mPartnerUserToken);
    }


}
