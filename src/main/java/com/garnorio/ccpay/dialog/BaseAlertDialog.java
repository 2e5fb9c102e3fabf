/*
 * Serves as the base for the payment dialogs. On creation it inflates the layout the subclass
 * names and lets the subclass bind its views. It then sizes the window from the screen's shorter
 * side. It also hides the soft keyboard on touch and on dismiss. Delayed work can be posted
 * through a handler, whose callbacks are cleared when the dialog is dismissed.
 */
package com.garnorio.ccpay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnorio.ccpay.utils.DisplayUtils;
import com.garnorio.ccpay.utils.HandlerUtils;
import com.garnorio.ccpay.utils.MyHandler;

public abstract class BaseAlertDialog extends AlertDialog {

    /**
     * Created only by the single-argument constructor, and set to null by dismiss.
     */
    protected Handler mHandler;

    public Context mContext;

    /**
     * This constructor applies the theme but leaves mHandler null.
     */
    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public BaseAlertDialog(Context context) {
        super(context);
        mContext = context;
        mHandler = new MyHandler(this);
    }

    /**
     * Empty by default; subclasses override it to react to messages.
     */
    protected void handleMessage(Message msg) {

    }

    /**
     * Final, so subclasses change content only through getLayoutId and initViews; initViews runs
     * after setContentView, so its views already exist.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        initViews(view);

        // The width rule below depends on this window attribute being 90 or 270.
        int orientation = getWindow().getAttributes().screenOrientation;

        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(mContext);

        // Uses the shorter screen side; on a 1920x1080 display that is 1080, whatever the current
        // orientation.
        int width = dm.widthPixels;
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // For these two values the window wraps its content in both directions; otherwise it takes
        // the shorter side minus the DisplayUtils.dip2px result for 30.
        if (orientation == 90 || orientation == 270) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = (width - DisplayUtils.dip2px(mContext, 30f));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(layoutParams);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    /**
     * Goes through mHandler, so this has to be called before dismiss clears that handler.
     */
    public final void postDelayed(Runnable r, long delayMillis) {
        HandlerUtils.postDelayed(mHandler, r, delayMillis);
    }

    /**
     * 触屏隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch only hides the keyboard and returns that call's result;
        // super.onTouchEvent is then not called.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view and its window token
        // are still reached through getCurrentFocus.
        if (getCurrentFocus() instanceof EditText) {
            // 编辑框获取焦点
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive()) {
                // 软键盘已经显示
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        super.dismiss();

        // 移除所有callback
        HandlerUtils.removeCallbacksAndMessages(mHandler);
        // After dismiss, no handler is left and none is created again, so a dialog reused after
        // this posts to a null handler.
        mHandler = null;
    }
}
