package com.garnorio.ccpay.network;

/**
 * Empty IProtocolListener that callers can subclass to override only the callbacks they need, plus
 * an extra empty onProgress hook.
 */
public class SimpleIProtocolListener implements IProtocolListener{

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure(int code, String message) {
	}

	@Override
	public void onSuccess(Object response) {
	}
	
	/** 进度
	 */
	public void onProgress(int bytesWritten, int totalSize){
	}

}
