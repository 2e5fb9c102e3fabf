/*
 * Base for a single API call: a subclass supplies the action name, the request fields and a
 * parser, and postRequest drives the rest. generateParams merges the subclass fields with fixed
 * SDK and channel fields, signs them, and wraps them under the action name. The signature is an
 * MD5 over the sorted non-empty pairs, the action name and the API secret. The action name and
 * signature are formatted into the URL, the JSON goes out as the data form field, and
 * readAndAnalysisData handles the forced-relogin code before reporting the parsed KeyValuePair.
 * generateParams must run before getSignature because it sets mToken.
 */
package com.garnorio.ccpay.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.garnorio.ccpay.observers.OnActivityCreateAndExitObserver;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.AppManager;
import com.garnorio.ccpay.utils.ChannelManage;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MD5Util;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求协议基类
 */
public abstract class ProtocolBase extends IRequest {
    protected Context mContext;
    protected IProtocolListener mListener;
    /**
     * 接口名字
     */
    protected String mActionName = "";
    /**
     * When set, the success and failure callbacks return without notifying the listener; onStart
     * and onFinish still pass through.
     */
    public boolean mCancel;
    /**
     * token参数
     */
    protected String mToken = "";
    /**
     * Becomes true once generateParams has stored the MD5 signature in mToken; getSignature only
     * logs while it is false and returns the current token anyway.
     */
    protected boolean mHasInitToken = false;
    protected static final String TAG = "ProtocolBase";

    public ProtocolBase(Context context, IProtocolListener listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    /**
     * 网络请求参数
     */
    public abstract void setupKeyValues(TreeMap<String, Object> keyValues);

    /**
     * 返回数据解析
     */
    public abstract Object parseResult(JSONObject resObj);

    /**
     * 是否使用同步模式
     */
    public boolean isUseSynchronousMode() {
        // Asynchronous by default; a subclass that returns true makes postRequest block until the
        // callbacks have run.
        return false;
    }

    /*************************************** Public/Protected **************************************************/
    /**
     * 生成请求参数
     */
    public JSONObject generateParams() {
        JSONObject params = new JSONObject();
        JSONObject subParams = new JSONObject();
        try {
            // A TreeMap keeps the keys sorted, which fixes the order of the pairs in the signature
            // text.
            TreeMap<String, Object> mapParams = new TreeMap<>();
            setupKeyValues(mapParams);
            // The fixed fields are put after setupKeyValues, so they replace any subclass value
            // with the same key.
            mapParams.put("apiKey", HttpClientInst.API_KEY);
            mapParams.put("developerKey", SDK.getInstance().getDeveloper_key());
            mapParams.put("packageId", SDK.getInstance().getAppId());
            mapParams.put("user_id", SDK.getInstance().getUserId());
            mapParams.put("sdk_packageName", SDK.getInstance().getSdkVersionPkg());
            mapParams.put("sdk_versionCode", SDK.getInstance().getSdkVersionCode());
            String channel = ChannelManage.getInstance(mContext).getChannel();
            mapParams.put("channelId", channel);
            Iterator<Map.Entry<String, Object>> iterator = mapParams.entrySet().iterator();
            StringBuilder signText = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object valueObj = entry.getValue();
                subParams.put(key, valueObj);
                // Null values, empty strings and the text null are still sent but are left out of
                // the signature. For example, {a=1, b="", c=2} with action X gives "a=1&c=2&X&"
                // followed by the secret.
                if (valueObj != null && !"".equals(valueObj.toString()) && !"null".equals(valueObj.toString())) {
                    signText.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            // Ending the text with the action name and the secret means identical fields signed
            // for two different actions give different hashes.
            signText.append(mActionName).append("&").append(HttpClientInst.API_SECRET);
            String md5 = MD5Util.string2MD5(signText.toString());
            mToken = md5;
            mHasInitToken = true;
            subParams.put("token", md5);
            // The body has the form {action: {fields..., token: md5}}; if an exception occurs, the
            // partly built object is returned, and it may be empty.
            params.put(mActionName, subParams);

        } catch (Exception e) {
        }
        return params;
    }

    /**
     * 获取签名
     */
    public String getSignature(JSONObject params) {
        // Only logs when generateParams has not run; the params argument is not used, and the
        // stored token is returned.
        if (!mHasInitToken) {
            Log.e(TAG, "Error : " + mActionName + "'s token is not inited");
        }
        return mToken;
    }

    @Override
    public boolean execute() {
        return true;
    }

    @Override
    public int getPriority() {
        // Default priority 8; through IRequest.compareTo, a subclass that returns a larger value
        // sorts ahead.
        return 8;
    }

    public boolean isNeedHeader() {
        return true;
    }

    /**
     *发送post请求
     */
    public void postRequest() {
        Logger.i("postRequest");
        JSONObject params = generateParams();
        String sig = getSignature(params);
        // The bus API template receives the action name and the signature as its two format
        // arguments.
        final String url = String.format(HttpConstants.getBusApi(), mActionName, sig);
        RequestParams reqParams = new RequestParams();
        // The whole JSON travels as one form field named data.
        reqParams.put("data", params.toString());
        HttpClientInst.getIns().post(mContext, url, reqParams, isUseSynchronousMode(), isNeedHeader(),
                new OnRequestAction<String>() {
                    @Override
                    public void onStart() {
                        if (mListener != null) {
                            mListener.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mListener != null) {
                            mListener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(EntityRequestBean header, String responseBody) {
                        super.onSuccess(header, responseBody);
                        // Results are dropped when the activity has finished or mCancel is set; a
                        // body that is not valid JSON, or that lacks the action key, ends in
                        // onFailure(-1, ...).
                        if (AppManager.isActivityFinish(mContext)) {
                            return;
                        }
                        if (mCancel) {
                            return;
                        }
                        try {
                            readAndAnalysisData(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(-1, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef");

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        super.onFailure(statusCode, error);
                        if (AppManager.isActivityFinish(mContext)) {
                            return;
                        }
                        if (mCancel) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onFailure(statusCode, error);
                        }
                    }
                });
    }

    /**
     *读取并解析数据
     */
    protected void readAndAnalysisData(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        JSONObject resObj = obj.getJSONObject(mActionName);
        if (resObj != null) {
            int code = resObj.optInt("code");
            // Code 1010 inside the action object forces a relogin: the activity observer is told
            // to destroy, the logout listener is notified, and the listener gets onFailure(1010,
            // ...). parseResult is skipped in this case.
            if (code == 1010) {// 强制重新登录
                OnActivityCreateAndExitObserver.getInst().onActivityDestroy();
                HttpClientInst.getIns().onLoginOut();
                if (mListener != null) {
                    mListener.onFailure(code, "\u60a8\u7684\u8d26\u53f7\u5df2\u88ab\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01");
                }
                return;
            }
        }
        // parseResult gets the whole response object, not just the action's part, and must return
        // a KeyValuePair<Integer, Object> or null.
        Object result = parseResult(obj);

        if (result == null) {
            if (mListener != null) {
                mListener.onFailure(-1, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
            }
        } else {
            KeyValuePair<Integer, Object> kv = (KeyValuePair<Integer, Object>) result;
            // Only a first value of 200 counts as success, and then the whole pair goes to
            // onSuccess; an exception the listener throws is logged, not passed up.
            if (kv != null && kv.first == HttpURLConnection.HTTP_OK) {
                if (mListener != null) {
                    try {
                        mListener.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "Exception:" + e.getMessage());
                    }
                }
            } else {
                if (mListener != null) {
                    // A String second value becomes the failure message, and anything else is
                    // replaced with a fixed message; for example, (500, "busy") gives
                    // onFailure(500, "busy").
                    if (kv.second != null && kv.second instanceof String) {
                        mListener.onFailure(kv.first, (String) kv.second);
                    } else {
                        mListener.onFailure(kv.first, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
                    }
                }
            }
        }
    }

    /**
     * Constant failure pair with code -1 and the message Error.
     */
    public static final KeyValuePair<Integer, String> ERROR = new KeyValuePair<Integer, String>(-1, "Error");
}
