/*
 * Builds the create-order request and reads its reply. The constructor keeps the caller's order
 * and partner data, setupKeyValues puts them into the request map along with the SDK version code,
 * developer key and package id, and parseResult turns the server's JSON into an SdkOrderInfo. Both
 * sides rely on mActionName, which names the action and is the key under which the reply's payload
 * is looked up.
 */
package com.garnorio.ccsdk;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.AppManager;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 创建订单
 */
public class ProtocolOrder extends ProtocolBase {
    // 游戏方订单号
    private String mCpTransactionNo;
    // 产品id
    private String mProductId;
    // 产品名称
    private String mProductName;
    // 自定义金额(元)
    private String mCustomAmount;
    // partner code
    private String mPartnerCode;
    // partner user id
    private String mPartnerUserId;
    // partner user token
    private String mPartnerUserToken;
    // 扩展字段
    private String mExt;

    public ProtocolOrder(Context context, String cpTransactionNo, String productId, String productName, String customAmount, String partnerCode, String partnerUserId, String partnerUserToken, String ext, IProtocolListener listener) {
        super(context, listener);
        mCpTransactionNo = cpTransactionNo;
        mProductId = productId;
        mProductName = productName;
        mCustomAmount = customAmount;
        mPartnerCode = partnerCode;
        mPartnerUserId = partnerUserId;
        mPartnerUserToken = partnerUserToken;
        mExt = ext;
        // parseResult looks up the reply object under this same key.
        mActionName = "v3.ccsdk.createBuyOrder";
    }

    /**
     * Returns KeyValuePair(200, SdkOrderInfo) on success, KeyValuePair(-1, server msg) on failure,
     * and ERROR on any parse exception.
     */
    @Override
    public Object parseResult(JSONObject jsonObject) {
        try {
            JSONObject jsonAction = jsonObject.getJSONObject(mActionName);
            // getBoolean throws when isSuccess is missing or not a boolean, which lands in the
            // catch and yields ERROR.
            boolean isSuccess = jsonAction.getBoolean("isSuccess");
            if (isSuccess) {
                // 服务器返回数据成功
                JSONObject results = jsonAction.getJSONObject("results");
                if (results != null) {
                    // 有结果
                    JSONObject orderInfoObject = results.getJSONObject("orderInfo");
                    SdkOrderInfo sdkOrderInfo = new SdkOrderInfo();
                    // optString yields an empty string for absent fields, so a partial orderInfo
                    // still produces an SdkOrderInfo rather than an error.
                    sdkOrderInfo.packageTitle = orderInfoObject.optString("packageTitle");
                    sdkOrderInfo.productId = orderInfoObject.optString("productId");
                    sdkOrderInfo.productTitle = orderInfoObject.optString("productTitle");
                    sdkOrderInfo.orderAmount = orderInfoObject.optString("orderAmount");
                    sdkOrderInfo.transactionNo = orderInfoObject.optString("transactionNo");
                    // The reply's extension field maps to ext, while the request sends the
                    // caller's value as partnerExt.
                    sdkOrderInfo.ext = orderInfoObject.optString("extension");
                    sdkOrderInfo.partnerUserId = orderInfoObject.optString("partnerUserId");
                    sdkOrderInfo.payResultNotifyUrl = orderInfoObject.optString("payResultNotifyUrl");
                    return new KeyValuePair<>(HttpURLConnection.HTTP_OK, sdkOrderInfo);
                } else {
                    // This empty string is a result kind separate from the two KeyValuePair shapes
                    // and ERROR, so callers must tell them apart.
                    return "";
                }
            } else {
                // 服务器返回数据失败
                String errorMsg = jsonAction.getString("msg");
                // For example, an action object holding isSuccess false and msg "x" gives
                // KeyValuePair(-1, "x"); a missing msg throws instead and gives ERROR.
                return new KeyValuePair<>(-1, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }
    }

    /**
     * Values go into a TreeMap, so the keys are held in sorted order whatever the insertion order;
     * the first three come from the SDK singleton and from AppManager via mContext, the rest from
     * the constructor.
     */
    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues) {
        // SDK版本
        keyValues.put("sdk_versionCode", SDK.getInstance().getSdkVersionCode());
        // 开发方key
        keyValues.put("developerKey", AppManager.getDeveloperKey(mContext));
        // 传递packageId
        keyValues.put("packageId", AppManager.getPackageId(mContext));
        // 游戏方订单号
        keyValues.put("cpTransactionNo", mCpTransactionNo);
        // 产品id
        keyValues.put("productId", mProductId);
        // 产品名称
        keyValues.put("productName", mProductName);
        // 自定义金额(元)
        keyValues.put("customAmount", mCustomAmount);
        // partner code
        keyValues.put("partnerCode", mPartnerCode);
        // partner user id
        keyValues.put("partnerUserId", mPartnerUserId);
        // partner user token
        keyValues.put("partnerUserToken", mPartnerUserToken);
        // 扩展字段
        keyValues.put("partnerExt", mExt);
    }


}
