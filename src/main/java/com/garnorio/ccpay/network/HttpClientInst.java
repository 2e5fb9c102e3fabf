/*
 * Gives one shared instance that sends form-encoded POSTs through the loopj HTTP library and maps
 * its callbacks onto OnRequestAction. post builds a new client for each call and chooses
 * synchronous or asynchronous delivery. When asked, it attaches the stored token and device
 * headers, and it turns a 200 body into a string. uploadImg always posts synchronously to the
 * upload URL with a file part and forwards progress. Both methods drop results once the Context's
 * activity has finished, and the instance also holds the logout listener that onLoginOut notifies.
 */
package com.garnorio.ccpay.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.garnorio.ccpay.utils.AppManager;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MachineInfoUtil;
import com.garnorio.ccsdk.SdkLogoutListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取http请求结构体
 */
public class HttpClientInst {
	/**
	 * Lazily created single instance, built only inside getIns.
	 */
	private static HttpClientInst mIns;
    public static final String API_SECRET = HttpConstants.API_SECRET;
    public static final String API_KEY = HttpConstants.API_KEY;
    public static final String BUS_API = HttpConstants.BUS_API;
	/**
	 * Token sent in the X-Client-User header; setToken replaces it and removeCookie sets it to an
	 * empty string.
	 */
	private String mToken;

	/**
	 * The null check and the creation run under the class lock, so two threads cannot each build
	 * an instance.
	 */
	public static HttpClientInst getIns() {
		synchronized (HttpClientInst.class) {
			if (mIns == null) {
				mIns = new HttpClientInst();
			}
		}
		return mIns;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/**
	 * post方法
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param isUseSynchronousMode
	 * @param isNeedHeader
	 * @param listener
	 */
	public void post(final Context context, String url, RequestParams params,
			boolean isUseSynchronousMode, boolean isNeedHeader,
			final OnRequestAction<String> listener) {
		AsyncHttpClient client;
		// The token is wrapped as {"authorization_token": token}; org.json drops a key whose value
		// is null, so a null token gives the header {}.
		JSONObject jo = new JSONObject();
		try {
			jo.put("authorization_token", mToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// SyncHttpClient runs the request and its callbacks on the calling thread, so this call
		// blocks until they finish; the async client returns at once.
		if (isUseSynchronousMode) {
			client = new SyncHttpClient();
		} else {
			client = new AsyncHttpClient();
		}
		client.setTimeout(10000);
		Logger.i("isUseSynchronousMode:" + isUseSynchronousMode);
		Logger.i("client:" + client);
		// Headers are added only when the caller asks for them; X-Client-Event carries the client
		// description string from MachineInfoUtil.
		if (isNeedHeader) {
			client.addHeader("X-Client-User", jo.toString());
			String clientHeader = MachineInfoUtil.getInstance(context)
					.getClientHeader();
			client.addHeader("X-Client-Event", clientHeader);
		}
		client.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Logger.i("onSuccess--------------------------");
				// Once the activity has finished, neither onSuccess nor onFailure reaches the
				// listener; onStart and onFinish are separate callbacks and are not affected.
				if (AppManager.isActivityFinish(context)) {
					return;
				}
				// Inside onSuccess, only status 200 is passed on; for another status such as 204
				// the listener gets neither a success nor a failure.
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						// The body is decoded with the handler's charset, and the header argument
						// is always null, so listeners get only the body text.
						String result = new String(responseBody, getCharset());
						if (listener != null) {
							listener.onSuccess(null, result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							// A decoding error is reported through onFailure with the same status
							// code and a fixed message.
							listener.onFailure(statusCode, "\u6570\u636e\u89e3\u6790\u51fa\u9519");
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				if (AppManager.isActivityFinish(context)) {
					return;
				}
				if (listener != null) {
					// Failures pass on the status code with a fixed message; the response body and
					// the throwable are not forwarded.
					listener.onFailure(statusCode, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef");
				}
			}
		});
	}

	/**
	 * 七牛上传图片
	 */
	public void uploadImg(final Context context, String key, String token, File file,
			final OnRequestAction<String> listener) {
		// Uploads always use a synchronous client, so this method blocks its thread until the
		// upload's callbacks have run.
		AsyncHttpClient client = new SyncHttpClient();
		client.setTimeout(10000);
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("token", token);
		try {
			// A missing file is reported as onFailure(-1, ...) before any request is made, and
			// onStart and onFinish are never called in that case.
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFailure(-1, "\u6587\u4ef6\u4e0d\u5b58\u5728~");
			}
			return;
		}
		client.post(context, HttpConstants.UPLOAD_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						if (listener != null) {
							listener.onStart();
						}
					}

					@Override
					public void onFinish() {
						if (listener != null) {
							listener.onFinish();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (AppManager.isActivityFinish(context)) {
							return;
						}
						try {
							String result = new String(responseBody,
									getCharset());
							// Unlike post, a non-200 status here is turned into a failure with a
							// fixed message.
							if (statusCode == HttpURLConnection.HTTP_OK) {
								if (listener != null) {
									listener.onSuccess(null, result);
								}
							} else {
								if (listener != null) {
									listener.onFailure(statusCode, "\u4e0a\u4f20\u5931\u8d25~");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(statusCode, "\u4e0a\u4f20\u5931\u8d25~");
							}
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Byte counts are forwarded to the listener exactly as the library reports
						// them.
						super.onProgress(bytesWritten, totalSize);
						if (listener != null) {
							listener.onProgress(bytesWritten, totalSize);
						}
						Logger.i("totalSize:" + totalSize);
						Logger.i("bytesWritten:" + bytesWritten);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (AppManager.isActivityFinish(context)) {
							return;
						}
						if (listener != null) {
							listener.onFailure(statusCode, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef");
						}
					}
				});
	}

	/**
	 * Logout listener, notified through onLoginOut when ProtocolBase sees response code 1010.
	 */
	private SdkLogoutListener mSdkLogoutListener;

	public void setSdkLogoutListener(SdkLogoutListener listener) {
		mSdkLogoutListener = listener;
	}

	protected void onLoginOut() {
		if (mSdkLogoutListener != null) {
			mSdkLogoutListener.onLoginOut();
		}
	}

	/**
	 * Sets the token to an empty string, so later headers carry {"authorization_token":""}.
	 */
	public void removeCookie() {
		mToken = "";
	}

}
