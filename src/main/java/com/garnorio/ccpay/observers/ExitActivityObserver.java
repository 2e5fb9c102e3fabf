/*
 * Process-wide registry of callbacks keyed by the Context they belong to. CCPaySdk's lifecycle
 * hook calls onActivityDestroy for every destroyed activity; that removes the context's list and
 * runs its callbacks in the order they were registered.
 */
package com.garnorio.ccpay.observers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面退出的观察者：控件按所在界面注册，界面销毁时通知并移除
 */
public class ExitActivityObserver {
    private static ExitActivityObserver mInst;
    /** 各界面注册的回调 */
    private final Map<Context, List<ExitActivityObserverAction>> mActions = new HashMap<>();

    public static ExitActivityObserver getInst() {
        synchronized (ExitActivityObserver.class) {
            if (mInst == null) {
                mInst = new ExitActivityObserver();
            }
        }
        return mInst;
    }

    /** 注册界面退出回调 */
    public void addExitActivityObserverAction(Context context, ExitActivityObserverAction action) {
        // A context's list is created on its first registration; the same action added twice runs
        // twice.
        List<ExitActivityObserverAction> actions = mActions.get(context);
        if (actions == null) {
            actions = new ArrayList<>();
            mActions.put(context, actions);
        }
        actions.add(action);
    }

    /** 界面销毁：通知该界面注册的回调 */
    public void onActivityDestroy(Context context) {
        // The list is removed before the callbacks run. A callback that registers again for the
        // same context therefore starts a new list, which does not run now.
        List<ExitActivityObserverAction> actions = mActions.remove(context);
        if (actions != null) {
            for (ExitActivityObserverAction action : actions) {
                action.onActivityDestroy();
            }
        }
    }

    public interface ExitActivityObserverAction {
        /** 所在界面销毁 */
        void onActivityDestroy();
    }
}
