/*
 * Hosts an H5 page in a WebView with JavaScript enabled and connects it to the app. initViews must
 * run before any loading. It builds the WebView and routes page-finish, resource-load and
 * URL-interception events to overridable methods. It also replaces JavaScript alert and confirm
 * with a DlgNotice dialog and exposes a CcPayJs object as ccpayJs for recharge, dialling, chat
 * links and file downloads. loadData loads mWebUrl once it is set, and downloads are tracked in
 * mDownIds and reported by a single receiver. releaseBaseLoadingFragment undoes all of this: it
 * dismisses the dialog, unregisters the receiver and destroys the WebView.
 */
package com.garnorio.ccpay.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.dialog.DlgNotice;
import com.garnorio.ccpay.fragment.base.BaseLoadingFragment;
import com.garnorio.ccpay.js.CcPayJs;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MachineInfoUtil;
import com.garnorio.ccpay.utils.ToastUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 加载H5页面
 */
public class WebViewFragment extends BaseLoadingFragment {
    /** 加载h5使用 */
    protected WebView mWebView;
    /** h5属性设置 */
    protected WebSettings mWebSettings;
    /** web地址 */
    protected String mWebUrl;
    /** 回调 */
    protected OnWebViewAction mAction;
    /** 是否隐藏加载布局 */
    protected boolean mHideLoading;
    /** 下载id集合 */
    protected final Set<Long> mDownIds = new HashSet<>();
    /** 下载完成的广播接收者，首次下载时注册，释放时注销 */
    protected BroadcastReceiver mDownReceiver;
    /** 通知弹窗 */
    protected DlgNotice mDlgNotice;

    @Override
    protected int getLayoutId() {
        return R.layout.lion_layout_webview;
    }

    @Override
    protected int getLoadingViewParentId() {
        return R.id.lion_layout_webview;
    }

    @Override
    protected void initViews(View v) {
        // 初始化控件
        mWebView = (WebView) v.findViewById(R.id.lion_layout_webview);
        // 设置属性
        mWebSettings = mWebView.getSettings();
        // JavaScript must be on for both the ccpayJs bridge and the page's own scripts.
        mWebSettings.setJavaScriptEnabled(true);
        // 设置支持 javascript 可以自己打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        // 设置要显示网络图片
        mWebSettings.setBlockNetworkImage(false);
        // 设置支持DomStorage
        mWebSettings.setDomStorageEnabled(true);
        // 设置页面布局算法
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Forwards to onPageLoadFinish, which here hides the loading layout and which
                // subclasses may override.
                onPageLoadFinish(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The view is asked for a new layout on every resource load so it is measured
                // again as content arrives, and then the optional OnWebViewAction is notified.
                super.onLoadResource(view, url);
                // 更新一下view的尺寸
                view.requestLayout();
                if (mAction != null) {
                    mAction.onLoadResource();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If shouldOverrideUrlLoadingPay returns true, the URL is claimed and the WebView
                // does not load it; otherwise the default decision applies.
                if (WebViewFragment.this.shouldOverrideUrlLoadingPay(view,
                        url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Returning true means the WebView shows no dialog of its own. The JsResult must still
            // be confirmed or cancelled before the page's script can continue.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                onWebJsAlert(view, url, message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                onWebJsConfirm(view, url, message, result);
                return true;
            }
        });

        // On SDK levels from HONEYCOMB to JELLY_BEAN_MR2 inclusive, the interface named
        // searchBoxJavaBridge_ is removed from the WebView.
        if (MachineInfoUtil.getInstance(mParent).SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB
                && MachineInfoUtil.getInstance(mParent).SDK_VERSION <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // 设置js
        addJavascriptInterface(new CcPayJs() {

            @Override
            @JavascriptInterface
            public void toRecharge() {
                // Bridge methods are invoked off the main thread, so each one hands its work to
                // post as a Runnable. The activity here is named by a string, so a failure to
                // start it is only printed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(mParent, "com.garnorio.ccpay.app.user.MyWalletRechargeCCActivity");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mParent.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void callPhone(final String phone) {
                // super.callPhone runs first, on the bridge thread. ACTION_DIAL then only opens
                // the dialler with tel: followed by the given text; it does not place the call.
                super.callPhone(phone);
                post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        mParent.startActivity(intent);
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void contactQQ(final String uid) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uid;
                        try {
                            mParent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void openUrl(final String url) {
                super.openUrl(url);
                Logger.i("openUrl:" + url);
                // 下载
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 系统下载器
                        DownloadManager downloadManager = (DownloadManager) mParent.getSystemService(Context.DOWNLOAD_SERVICE);
                        // 获取下载连接地址
                        Uri uri = Uri.parse(url);
                        // Each call enqueues a separate download, allowed on mobile or Wi-Fi
                        // networks and listed in the system downloads UI.
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // 设置在何种网络下进行下载
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        // 显示在系统下载列表中
                        request.setVisibleInDownloadsUi(true);
                        String fileName;
                        if (url.lastIndexOf("/") > 0) {
                            fileName = url.substring(url.lastIndexOf("/") + 1);
                            int end = fileName.lastIndexOf("?");
                            if (end > 0) {
                                fileName = fileName.substring(0, end);
                            }
                        } else {
                            fileName = String.valueOf(System.currentTimeMillis());
                        }
                        // 设置文件保存的路径
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        // 注册广播接收者，监听下载状态
                        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        // A new receiver is built on every call, but only the first is registered
                        // and kept in mDownReceiver. Because it checks the shared mDownIds set,
                        // that one receiver also reports every later download.
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                DownloadManager dm = (DownloadManager) mParent.getSystemService(Context.DOWNLOAD_SERVICE);
                                // Completion broadcasts also arrive for downloads this fragment
                                // did not start, so -1 or any id not in mDownIds is ignored.
                                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                                if (mDownIds.contains(id)) {
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    //在筛选查询中添加一个ID
                                    query.setFilterById(id);
                                    Cursor c = dm.query(query);
                                    // Only the first row for the id is read. The toast shows the
                                    // local URI column, while the filename column is only logged.
                                    // The cursor is closed whether or not a row came back.
                                    if (c.moveToFirst()) {
                                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                                        int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                                        String fileName = c.getString(columnIndex);
                                        String uri = c.getString(uriIndex);
                                        Logger.i(fileName);
                                        ToastUtils.showLongToast(context, "已下载完成~\n保存在系统下载目录，文件名为：" + uri);
                                    }
                                    c.close();
                                }
                            }
                        };
                        if (mDownReceiver == null) {
                            mDownReceiver = receiver;
                            mParent.registerReceiver(receiver, intentFilter);
                        }
                        // enqueue returns the id that the completion broadcast will carry, which
                        // is why it is stored for the receiver's check.
                        mDownIds.add(downloadManager.enqueue(request));
                    }
                });
            }
        }, "ccpayJs");
    }

    /**
     * 弹窗alert
     *
     * @param view
     * @param url
     * @param message
     * @param result
     */
    public void onWebJsAlert(WebView view, String url, String message, final JsResult result) {
        showDlgNotice("",message,null,null);
        // The dialog only informs: confirm is called at once, so the page's script continues
        // without waiting for the user to close it.
        result.confirm();
    }

    /**
     * 弹窗confirm
     *
     * @param view
     * @param url
     * @param message
     * @param result
     */
    public void onWebJsConfirm(WebView view, String url, String message, final JsResult result) {
        // The JsResult is settled only by a click: confirm for the sure button, cancel for the
        // cancel button. showDlgNotice makes the dialog non-cancelable, so one of these buttons
        // closes it.
        showDlgNotice("",message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.confirm();
                dismissDlgNotice();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.cancel();
                dismissDlgNotice();
            }
        });
    }

    /**
     * 页面载入结束回调
     *
     * @param view
     * @param url
     */
    public void onPageLoadFinish(WebView view, String url) {
        // Runs for every page that finishes, including later navigations inside the WebView.
        hideLoadingLayout();
    }

    /**
     * 添加js交互对象
     *
     * @param object
     * @param interfaceName
     */
    public void addJavascriptInterface(Object object, String interfaceName) {
        // Does nothing before initViews has created the WebView or after release has destroyed it,
        // so subclasses call it after super.initViews.
        if (mWebView != null) {
            // 设置js
            mWebView.addJavascriptInterface(object, interfaceName);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // When setHideLoading(true) was called beforehand, the loading layout is hidden without
        // waiting for the first page to finish.
        if (mHideLoading) {
            hideLoadingLayout();
        }
    }

    @Override
    protected void loadData(Context context) {
        // Nothing loads when no URL has been set; in that case loadWebUrl can load one later.
        if (mWebUrl != null) {
            mWebView.loadUrl(mWebUrl);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView's history and returns true when a page was popped. Only
        // when there is no earlier page does the fragment's own back handling decide.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 设置web页面地址
     *
     * @param webUrl
     */
    public void setWebUrl(String webUrl) {
        mWebUrl = webUrl;
    }

    /**
     * 加载web地址
     */
    public void loadWebUrl() {
        mWebView.clearHistory();
        mWebView.loadUrl(mWebUrl);
    }

    /**
     * 设置是否隐藏加载布局
     *
     * @param hideLoading
     */
    public void setHideLoading(boolean hideLoading) {
        this.mHideLoading = hideLoading;
    }

    /**
     * 设置回调
     *
     * @param onWebViewAction
     */
    public void setOnWebViewAction(OnWebViewAction onWebViewAction) {
        this.mAction = onWebViewAction;
    }

    /**
     * 是否拦截url加载
     *
     * @param view
     * @param url
     * @return
     */
    public boolean shouldOverrideUrlLoadingPay(WebView view, String url) {
        return false;
    }

    /**
     * 弹出弹窗
     *
     * @param title
     * @param notice
     * @param sureListener
     * @param cancelListener
     */
    public void showDlgNotice(String title, String notice, View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        // 先隐藏
        dismissDlgNotice();
        // dismissDlgNotice sets mDlgNotice to null, so this check always passes and each call
        // replaces any open dialog with a new one.
        if (mDlgNotice == null) {
            mDlgNotice = new DlgNotice(mParent);
            mDlgNotice.setTitle(title);
            mDlgNotice.setNotice(notice);
            mDlgNotice.setSureClickListener(sureListener);
            mDlgNotice.setCancelClickListener(cancelListener);
            mDlgNotice.setCancelable(false);
            mDlgNotice.show();
        }
    }

    /**
     * 隐藏弹窗
     */
    public void dismissDlgNotice() {
        if (mDlgNotice != null) {
            mDlgNotice.dismiss();
            mDlgNotice = null;
        }
    }

    @Override
    protected void releaseBaseLoadingFragment() {
        // The dialog goes first. The download receiver is then unregistered so no completion
        // broadcast reaches a released fragment. Finally the WebView is stopped, emptied, hidden
        // and destroyed, and the reference dropped so later addJavascriptInterface or
        // onBackPressed calls see null.
        dismissDlgNotice();
        if (mDownReceiver != null) {
            mParent.unregisterReceiver(mDownReceiver);
            mDownReceiver = null;
        }
        mAction = null;
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        mWebSettings = null;
        mWebUrl = null;
    }

    public interface OnWebViewAction {
        /**
         * 加载资源时回调
         */
        void onLoadResource();
    }
}
