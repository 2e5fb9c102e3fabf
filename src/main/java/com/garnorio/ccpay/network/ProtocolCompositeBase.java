/*
 * Batches several ProtocolBase requests into one POST and merges their results into one bean of
 * type T. generateParams asks each child for its own signed params and places them side by side
 * under their action names. It joins the action names with commas and hashes the children's tokens
 * joined by &. Each child's parseResult reads the response in list order, and each successful
 * value goes into the createDataBean bean through parseResult(position, bean, result). Children
 * must be added before postRequest, since the action name and the signature are built from the
 * list at that time.
 */
package com.garnorio.ccpay.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.MD5Util;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class ProtocolCompositeBase<T> extends ProtocolBase {
	private static final String TAG = "com.garnorio.ccpay.network.ProtocolCompositeBase";

	/**
	 * Children in the order they are signed and parsed; the position passed to parseResult(int, T,
	 * Object) is the index in this list.
	 */
	protected List<ProtocolBase> protocolList = new ArrayList<ProtocolBase>();

	public ProtocolCompositeBase(Context context, IProtocolListener listener) {
		super(context, listener);
		// Stays empty until generateParams builds it from the children.
		mActionName = "";
	}

	public ProtocolCompositeBase(Context context, IProtocolListener listener,
								 ProtocolBase... protocols) {
		super(context, listener);
		for (int i = 0; i < protocols.length; i++) {
			protocolList.add(protocols[i]);
		}
		mActionName = "";
	}

	protected abstract T createDataBean();

	protected abstract void parseResult(int position, T bean,
										Object result);

	protected void addProtocols(ProtocolBase... protocols) {
		for (int i = 0; i < protocols.length; i++) {
			protocolList.add(protocols[i]);
		}
	}

	@Override
	public JSONObject generateParams() {
		JSONObject params = new JSONObject();
		try {
			StringBuilder sb = new StringBuilder();
			StringBuilder actionName = new StringBuilder();
			for (int i = 0; i < protocolList.size(); i++) {
				ProtocolBase protocol = protocolList.get(i);
				JSONObject subParams = protocol.generateParams();
				subParams = subParams.getJSONObject(protocol.mActionName);
				params.put(protocol.mActionName, subParams);

				// Each child's mToken is set by its own generateParams call just above, so it must
				// be read after that call. For example, children A and B give the action name
				// "A,B" and the signature MD5(tokenA + "&" + tokenB).
				sb.append(protocol.mToken);
				actionName.append(protocol.mActionName);
				if (i + 1 < protocolList.size()) {
					sb.append("&");
					actionName.append(",");
				}
			}

			mActionName = actionName.toString();
			mToken = MD5Util.string2MD5(sb.toString());
			mHasInitToken = true;
		} catch (Exception e) {
		}
		return params;
	}

	@Override
	public String getSignature(JSONObject params) {
		if (!mHasInitToken) {
			Log.e(TAG, "Error : " + mActionName + "'s token is not inited");
		}
		return mToken;
	}

	/**
	 * Empty, because the fields come from the children and not from this object.
	 */
	@Override
	public void setupKeyValues(TreeMap<String, Object> keyValues) {
	}

	@Override
	public void postRequest() {
		JSONObject params = generateParams();
		String sig = getSignature(params);
		final String url = String.format(HttpConstants.getBusApi(), mActionName, sig);
		RequestParams reqParams = new RequestParams();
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
					public void onSuccess(EntityRequestBean header,
										  String responseBody) {
						super.onSuccess(header, responseBody);
						// Only mCancel is checked here; the whole response goes straight to
						// parseResult, and any exception becomes onFailure(-1, ...).
						if (mCancel) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(responseBody);
							Object result = parseResult(obj);
							if (result == null) {
								onFailure(-1, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
							} else {
								KeyValuePair<Integer, Object> kv = (KeyValuePair<Integer, Object>) result;
								if (kv != null && kv.first == HttpURLConnection.HTTP_OK) {
									if (mListener != null) {
										try {
											mListener.onSuccess(result);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									if (mListener != null) {
										if (kv.second != null
												&& kv.second instanceof String) {
											// Failures go through this callback's own onFailure,
											// so mCancel is checked again before the listener
											// hears of them.
											onFailure(kv.first, (String) kv.second);
										} else {
											onFailure(kv.first, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							onFailure(-1, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
						}
					}

					@Override
					public void onFailure(int statusCode, String error) {
						super.onFailure(statusCode, error);
						if (mCancel) {
							return;
						}
						if (mListener != null) {
							mListener.onFailure(statusCode, error);
						}
					}
				});

	}

	@Override
	public Object parseResult(JSONObject resObj) {
		// A fresh bean is made on each call. The first child whose code is not 200 ends the loop,
		// and its pair is returned unchanged. Any exception, including one from a null child
		// result, returns null, which postRequest reports as a parse failure.
		T t = createDataBean();
		for (int i = 0; i < protocolList.size(); i++) {
			try {
				ProtocolBase protocol = protocolList.get(i);
				KeyValuePair<Integer, Object> result = (KeyValuePair<Integer, Object>) protocol
						.parseResult(resObj);
				int code = result.first;
				if (code != HttpURLConnection.HTTP_OK) {
					return result;
				}
				parseResult(i, t, result.second);
			} catch (Exception e) {
				Log.i(TAG, "Exception:" + e.getMessage());
				return null;
			}
		}
		// Every child returned 200, so the filled bean is wrapped as (200, bean).
		return new KeyValuePair<Integer, Object>(HttpURLConnection.HTTP_OK, t);
	}

}
