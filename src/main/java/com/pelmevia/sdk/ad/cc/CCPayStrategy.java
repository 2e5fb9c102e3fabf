/*
 * Wraps a third-party pay SDK singleton for a portrait game. initPaySDK must run first: it
 * initialises the SDK and stores the game user id that every later re-bind reuses. Before paying,
 * onPaySingleGame checks the SDK's login state. If not logged in, it shows a toast, re-binds the
 * stored id through setGameUserId and returns without paying. A finished payment's status code is
 * mapped to one OnPayCallBack method, plus a toast and a log line. initView builds a test screen
 * with one pay button, and exitGame hands the exit flow to the SDK.
 */
package com.pelmevia.sdk.ad.cc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;
import com.pelmevia.sdk.ad.AdHelper;
import com.pelmevia.sdk.ad.OnPayCallBack;

import java.util.Random;

public class CCPayStrategy {
    /**
     * Created on first getInstance call; the null check and creation both run under a lock on
     * AdHelper.class, so concurrent first calls still share one instance.
     */
    private static CCPayStrategy mInstance;
    String TAG="虫虫单机支付SDK测试";
    /**
     * Empty until initPaySDK stores the caller's id; every automatic re-bind in this class passes
     * this field, so binding before init sends an empty id.
     */
    String mGameUserId="";
    public final String ORIENTATION = "orientation";
    public static CCPayStrategy getInstance() {
        synchronized (AdHelper.class) {
            if (mInstance == null) {
                mInstance = new CCPayStrategy();
            }
        }
        return mInstance;
    }
    public void initPaySDK(Activity activity,String gameUserId) {
        Log.d(TAG, "initPaySDK: " );
        CCPaySdk.getInstance().setRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CCPaySdk.getInstance().init(activity);
        mGameUserId = gameUserId;
    }

    private void initView(final Activity activity){
        LinearLayout llMain = new LinearLayout(activity);
        llMain.setOrientation(LinearLayout.HORIZONTAL);
        Random random = new Random();
        // nextInt spans all 32 bits, so the alpha byte is random too and the background may be
        // partly or fully transparent, differing on each call.
        llMain.setBackgroundColor(random.nextInt());
        // Replaces the activity's entire content view, so any layout it showed before is
        // discarded.
        activity.setContentView(llMain);
        initPayBtn(activity,llMain);
    }

    private void initLoginBtn(final Activity activity, final ViewGroup parent){
        Button loginBtn = createButton(activity, "设置用户唯一标识", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds only while the SDK reports no login; once bound, a click just shows a
                // toast and logs.
                if(!CCPaySdk.getInstance().isLogin()) {
                    setGameUserId(activity,mGameUserId);
                }else{
                    Toast.makeText(activity, "已关联成功，不用重复关联~", Toast.LENGTH_SHORT)
                            .show();
                    Log.d(TAG, "onClick: 已关联成功，不用重复关联~");
                }
            }
        });
        parent.addView(loginBtn);
    }
    private void initPayBtn(final Activity activity, ViewGroup parent) {
        Log.d(TAG, "initPayBtn: " );

        Button payBtn = createButton(activity, "自定义金额购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out this click never pays; it starts a bind with the stored id and
                // returns, so the user must click again afterwards.
                if(!CCPaySdk.getInstance().isLogin()) {
                    Toast.makeText(activity, "请生成用户后操作~", Toast.LENGTH_SHORT)
                            .show();
                    setGameUserId(activity,mGameUserId);
                    return;
                }
                // The order id is the current epoch time in milliseconds as a string, so two
                // clicks in the same millisecond would produce the same id.
                String cpOrderId= System.currentTimeMillis()+""; // 订单号取当前时间戳
                String goodsId = "136378";
                String goodsName = "解锁章节";
                String cpInfo = "这是扩展字段，支付成功后，服务端会回调CP服务器";
                String money = "";

                // Passing a null callback means the result is reported only through the toast and
                // log inside onPaySingleGame.
                onPaySingleGame(activity,cpOrderId,goodsId,goodsName,money,cpInfo,null);
            }
        });
        parent.addView(payBtn);
    }

    /**
     * 单机游戏计费点支付
     *
     * @param cpOrderId   CP自定义订单号。
     * @param goodsId     商品id
     * @param goodsName   商品名称
     * @param cpInfo      自定义的扩展信息
     * @param money       支付价格
     */
    public void onPaySingleGame(Activity activity,final String cpOrderId, final String goodsId, final String goodsName,
                                final String money, String cpInfo, final OnPayCallBack onPayCallBack) {
        // Repeats the login guard so direct callers get it too: pay4SingleGame is reached only
        // while logged in, and the caller's callback is not invoked on this early return.
        if(!CCPaySdk.getInstance().isLogin()) {
            Toast.makeText(activity, "请联网后再操作~", Toast.LENGTH_SHORT)
                    .show();
            setGameUserId(activity,mGameUserId);
            return;
        }
        String buyInfo = "订单号：" + cpOrderId+" 商品id： "+goodsId+" 商品名称：" + goodsName+"  支付金额："+money;
        Log.d(TAG, "onPaySingleGame: "+buyInfo);
        CCPaySdk.getInstance().pay4SingleGame(activity, cpOrderId, goodsId, goodsName, money, cpInfo,
                new SdkPayListener() {
                    @Override
                    public void onPayResult(int status, String tn, String money) {
                        String buyResult = "";
                        // Only statuses 200 to 203 are handled. Any other status leaves buyResult
                        // empty, fires no callback, and still shows an empty toast and logs the
                        // detail.
                        switch (status) {
                            case 200:
                                buyResult = "支付成功\n";
                                // The callback is optional, and the per-status log line is written
                                // only when one is present.
                                if (onPayCallBack != null){
                                    Log.d(TAG, "onPayResult: "+buyResult);
                                    onPayCallBack.onPaySuccess();
                                }
                                break;
                            case 201:
                                buyResult = "支付失败\n";
                                if (onPayCallBack != null) {
                                    Log.d(TAG, "onPayResult: "+buyResult);
                                    // Failure and unknown results pass tn to the callback, while
                                    // success and cancel pass nothing.
                                    onPayCallBack.onPayFail(tn);
                                }
                                break;
                            case 202:
                                buyResult = "支付结果未知\n";
                                if (onPayCallBack != null) {
                                    Log.d(TAG, "onPayResult: "+buyResult);
                                    onPayCallBack.onPayUnKnow(tn);
                                }
                                break;
                            case 203:
                                buyResult = "支付取消\n";
                                if (onPayCallBack != null) {
                                    Log.d(TAG, "onPayResult: "+buyResult);
                                    onPayCallBack.onPayCancel();
                                }
                                break;
                        }
                        // money here is the listener's own parameter, which hides the outer money
                        // argument, so the logged amount is whatever the SDK reports.
                        String resultDetail = buyResult + "status:" + status + "\n" + "tn:" + tn
                                + "\n" + "money:" + money;

                        Toast.makeText(activity, buyResult, Toast.LENGTH_SHORT)
                                .show();
                        Log.d(TAG, "onPayResult: "+resultDetail);
                    }
                });
    }

    private Button createButton(Activity activity, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        // Full-width params in a horizontal row make the first button take the whole width.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setGameUserId(final Activity activity, String gameUserId) {
        Log.d(TAG, "登录接口测试: "+gameUserId );

        // Login results are only logged, and no result is returned. Callers see the effect only
        // through isLogin on a later check.
        CCPaySdk.getInstance().setGameUserId(activity,gameUserId,new SdkLoginListener() {
            @Override
            public void onLoginSuccess(SdkUser sdkUser) {
                String result = "用户ID生成成功";
                result+="\nuid:" +sdkUser.uid+"\nuserName:"+sdkUser.userName;

                Log.d(TAG, "onLoginSuccess: "+result);
            }

            @Override
            public void onLoginCancel() {
                Log.d(TAG, "onLoginCancel: 用户ID生成失败~" );
            }

            @Override
            public void onLoginFail(String msg) {
                Log.d(TAG, "onLoginFail: 用户ID生成失败~"+msg );
            }
        });
    }

    public void exitGame(final Activity activity) {
        // The process is killed and the activity finished only when the SDK calls onExitApp; if it
        // never does, the activity stays open.
        CCPaySdk.getInstance().exitApp(activity, true, new SdkExitAppListener() {
            @Override
            public void onExitApp() {
                CCPaySdk.getInstance().killApp(activity);// 杀死当前游戏进程
                activity.finish();
            }
        });
    }

}
