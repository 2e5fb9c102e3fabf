/*
 * Overlay that switches between loading, empty and failed states on top of another view. Every
 * state goes through show, which clears the failure flag, so only showLoadFail leaves it set, and
 * only then does a tap call onLoadingFail. The child views are found in onFinishInflate, so this
 * layout must be inflated from XML that contains both ids before any state method is called.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnorio.ccpay.R;

/**
 * 盖在内容之上的加载布局：加载中、数据为空、加载失败（点击重试）
 */
public class LoadingLayout extends LinearLayout implements View.OnClickListener {
    /** 加载中 */
    private ProgressBar mProgressBar;
    /** 提示文字 */
    private TextView mTextView;
    /** 是否为加载失败状态 */
    private boolean mLoadFail;
    /** 回调 */
    private OnLoadingAction mAction;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = (ProgressBar) findViewById(R.id.lion_layout_loading_progress);
        mTextView = (TextView) findViewById(R.id.lion_layout_loading_text);
        setOnClickListener(this);
    }

    /**
     * 盖在view中id为id的控件之上：该控件换成一个FrameLayout，里面依次放控件和加载布局
     */
    public void attachViewForFragment(View view, int id) {
        // The target must have a ViewGroup parent, and this layout must not have a parent yet, or
        // addView throws.
        View target = view.findViewById(id);
        ViewGroup parent = (ViewGroup) target.getParent();
        // The index and layout params are read before removal, so the frame takes the target's
        // exact position and sizing.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the overlay draws on top and is first to receive taps.
        frameLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frameLayout, index, layoutParams);
    }

    public void setOnLoadingAction(OnLoadingAction action) {
        mAction = action;
    }

    /** 显示加载中，距离顶部marginTop（px） */
    public void showLoadingMarginTop(int marginTop) {
        show(true, getResources().getString(R.string.lion_text_loading), 0);
        // Padding is set after show, and no other state resets it, so it carries over into later
        // empty or failed displays.
        setPadding(0, marginTop, 0, 0);
    }

    /** 隐藏 */
    public void hideLoadingLayout() {
        setVisibility(View.GONE);
    }

    /**
     * 显示数据为空，drawableRes大于0时显示在文字上方，宽高大于0时按其大小（px）显示
     */
    public void showNodata(int src_w, int src_h, String noDataStr, int drawableRes) {
        show(false, noDataStr, drawableRes);
        if (drawableRes > 0 && src_w > 0 && src_h > 0) {
            // show set the top drawable at its intrinsic size; here its bounds are resized, e.g.
            // to 120x90 px, and set again without intrinsic bounds so the new size is kept.
            mTextView.getCompoundDrawables()[1].setBounds(0, 0, src_w, src_h);
            mTextView.setCompoundDrawables(null, mTextView.getCompoundDrawables()[1], null, null);
        }
    }

    /** 显示加载失败，点击重试 */
    public void showLoadFail() {
        show(false, getResources().getString(R.string.lion_text_load_fail), 0);
        mLoadFail = true;
    }

    private void show(boolean loading, String text, int drawableRes) {
        mLoadFail = false;
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mTextView.setText(text);
        // A resource id of 0 clears the top drawable, which removes any image left by an earlier
        // empty state.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes > 0 ? drawableRes : 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (mLoadFail && mAction != null) {
            mAction.onLoadingFail();
        }
    }

    public interface OnLoadingAction {
        /** 加载失败后点击重试 */
        void onLoadingFail();
    }
}
