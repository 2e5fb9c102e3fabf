/*
 * Empty base callback, so subclasses override only the events they need and the rest do nothing.
 */
package com.garnorio.ccpay.network;

/**
 * 数据请求结果回调
 */
public class OnRequestAction<T> {
	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(EntityRequestBean header,
			T responseBody) {
	}

	public void onFailure(int statusCode, String error) {
	}
	
	/**文件上传进度
	 * @param bytesWritten
	 * @param totalSize
	 */
	public void onProgress(int bytesWritten, int totalSize) {
	}
}
