/*
 * Gives a fragment its own Handler and routes all message and Runnable scheduling through
 * HandlerUtils with that handler. The handler is built in initConfig. The final releaseRes first
 * drops pending messages and callbacks and nulls the handler, then calls releaseHandlerFragment so
 * each subclass level can free its own state. The no-delay send and post methods just forward to
 * their delayed forms with a delay of 0.
 */
package com.garnorio.ccpay.fragment.base;

import android.os.Handler;
import android.os.Message;

import com.garnorio.ccpay.utils.HandlerUtils;
import com.garnorio.ccpay.utils.MyHandler;

/**
 * 包含Handler的Fragmengt抽象父类
 */
public abstract class BaseHandlerFragment extends BaseListenerFragment {

    private Handler mHandler;

    @Override
    protected void initConfig() {
        super.initConfig();
        // Created after super.initConfig, so none of the send or post methods should be used
        // before initConfig has run.
        mHandler = new MyHandler(this);
    }

    /**
     * 发送处理空消息
     */
    public final void sendEmptyMessage(int whatId) {
        sendEmptyMessageDelayed(whatId, 0);
    }

    /**
     * 延时发送Message消息
     */
    public final void sendEmptyMessageDelayed(int whatId, long delayTime) {
        HandlerUtils.sendEmptyMessageDelayed(mHandler, whatId, delayTime);
    }

    /**
     * 发送消息
     */
    public final void sendMessage(Message msg) {
        sendMessageDelayed(msg, 0);
    }

    public final Message obtainMessage(int whatId, int arg1, int arg2) {
        return HandlerUtils.obtainMessage(whatId, arg1, arg2);
    }

    /**
     * 延时发送消息
     */
    public final void sendMessageDelayed(Message msg, long delayTime) {
        HandlerUtils.sendMessageDelayed(mHandler, msg, delayTime);
    }

    /**
     * 添加线程
     */
    public final void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * 延时添加线程
     */
    public final void postDelayed(Runnable runnable, long delayTime) {
        HandlerUtils.postDelayed(mHandler, runnable, delayTime);
    }

    /**
     * 移除message队列中what为whatId的所有消息
     */
    public final void removeMessages(int whatId) {
        HandlerUtils.removeMessages(mHandler, whatId);
    }

    /** 把runnable从消息队列中移除 */
    public final void removeCallbacks(Runnable runnable) {
        HandlerUtils.removeCallbacks(mHandler, runnable);
    }

    /** 将所有Callbacks和Messages全部清除掉 */
    private final void removeCallbacksAndMessages() {
        HandlerUtils.removeCallbacksAndMessages(mHandler);
        // Nulled after clearing, so getHandler returns null once releaseRes has run.
        mHandler = null;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected final void releaseRes() {
        // Queued work is removed before the subclass release chain starts, so nothing scheduled
        // here is still pending while subclasses free their views and data.
        removeCallbacksAndMessages();
        releaseHandlerFragment();
    }

    protected abstract void releaseHandlerFragment();

    protected void handleMessage(Message msg) {
    }
}
