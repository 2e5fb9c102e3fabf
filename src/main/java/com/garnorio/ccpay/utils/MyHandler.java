/*
 * A Handler on the main thread that passes each message to its owner's handleMessage through
 * reflection. It holds the owner only weakly, so pending messages do not keep the owner alive;
 * once the owner is collected, messages are dropped.
 */
package com.garnorio.ccpay.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 主线程Handler，弱引用持有者，把消息交给持有者的handleMessage(Message)
 */
public class MyHandler extends Handler {
    /** 持有者 */
    private final WeakReference<Object> mOwner;

    public MyHandler(Object owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        Object owner = mOwner.get();
        if (owner == null) {
            return;
        }
        // 持有者的handleMessage是protected的，沿继承链查找后调用
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod sees only methods declared on c itself, hence the walk up the
                // superclasses; the most-derived declaration wins, and if none exists the message
                // is ignored.
                Method method = c.getDeclaredMethod("handleMessage", Message.class);
                method.setAccessible(true);
                method.invoke(owner, msg);
                return;
            } catch (NoSuchMethodException e) {
                // 到父类中查找
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
