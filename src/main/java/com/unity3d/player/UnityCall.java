/*
 * Bridges a Unity game to WHSdk: Unity-side code calls these methods, which forward to WHSdk and
 * report back through UnityPlayer.UnitySendMessage to the object named receiveObj. Init stores the
 * activity in a static field that every WHSdk call here that takes an activity uses, so Init has
 * to run before InitWHSDK and before the ad, exit, name-check and store calls. InitWHSDK registers
 * one SDK callback that turns each SDK message into a WHADCallBack string for Unity. The other
 * methods push SDK texts and fixed flags to Unity, or pass analytics events straight through.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pelmevia.sdk.WHSdk;
import com.pelmevia.sdk.ad.ExitGameCallBack;
import com.pelmevia.sdk.ad.WHSdkCallback;
import com.pelmevia.sdk.callOtherApp.CheckAppCallBack;
import com.pelmevia.sdk.checkName.CheckNameCallBack;

public class UnityCall extends UnityPlayerActivity {
    private static Context mContext;
    private static String TAG = "UnityCall测试";
    String lastMsg = "";
    private static Activity mactivity;
    /**
     * Must run before the instance methods here that pass the static mactivity to WHSdk.
     */
    public static void Init(Activity activity) {
        mactivity = activity;
        mContext = mactivity.getApplicationContext();
    }

    //启动sdk
    private  boolean isOpenAD = true;
    /**
     * isOpenAD is set to true again here; ShowRewardVideoAd and LoadInitAD check it before asking
     * WHSdk for an ad.
     */
    public void InitWHSDK() {
        isOpenAD = true;
        Log.d(TAG, "shifoujinlai :" + isOpenAD);
        WHSdk.initActivity(mactivity, new WHSdkCallback() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "CallBack: " + message);
                // AD_REWARD becomes Reward, AD_LOADED becomes adshows$onload, and any other
                // message becomes errMsg.
                if (WHSdk.AD_REWARD.equals(message)) {
                    UnityPlayer.UnitySendMessage("receiveObj", "WHADCallBack", "Reward");
                } else if (WHSdk.AD_LOADED.equals(message)) {
                    UnityPlayer.UnitySendMessage("receiveObj", "WHADCallBack", "adshows$onload");
                } else {
                    UnityPlayer.UnitySendMessage("receiveObj", "WHADCallBack", "errMsg");
                }
            }
        });

        // Once the callback is registered, Unity is told that GameCesbool is false and that
        // exitGameMode is sdkExit.
        unityWudi();
        UnityPlayer.UnitySendMessage("receiveObj", "exitGameMode", "sdkExit");
    }
    //获取参数数据统一
    public void unityGetMsg(){
            //传title 和content
            sendPrivacyTitleToUnity();
            // sendUseClausesToUnity and SendShiYongToUnity both send WHSdk.getUseClauses, each to
            // a different Unity handler.
            sendPrivacyContentToUnity();
            sendUseClausesToUnity();
            sendAgeToUnity();
            SendYinShiToUnity();
            SendShiYongToUnity();

    }

    public void unityWudi() {
        UnityPlayer.UnitySendMessage("receiveObj", "GameCesbool", "false");
    }
    public static void sendPrivacyTitleToUnity(){
        UnityPlayer.UnitySendMessage("receiveObj", "ReceivePrivacyTitle", WHSdk.getPrivacyTitle());
    }
    public static void sendPrivacyContentToUnity() {
        String content = WHSdk.getPlayGameAdvice();
        Log.d(TAG, "sendPrivacyContentToUnity: " + content);
        UnityPlayer.UnitySendMessage("receiveObj", "ReceivePrivacyContent", content);
    }
    public static void sendUseClausesToUnity() {
        UnityPlayer.UnitySendMessage("receiveObj", "ReceiveUseClauses", WHSdk.getUseClauses());
    }
    public static void sendAgeToUnity(){
        UnityPlayer.UnitySendMessage("receiveObj", "age", WHSdk.getAge());
    }
    public static void SendYinShiToUnity(){
        UnityPlayer.UnitySendMessage("receiveObj", "SendYinshi", WHSdk.getPrivacyPolicy());
    }

    public static void SendShiYongToUnity(){
        UnityPlayer.UnitySendMessage("receiveObj", "SendShiyong", WHSdk.getUseClauses());
    }

    //获取是否禁止appstore评分
    public void setRateUsActive(){
        // Always sends the string false, since a boolean joined with an empty string gives the
        // text false or true.
        boolean rateUsActive = false;
        UnityPlayer.UnitySendMessage("receiveObj", "setRateUsActive", rateUsActive+"");
    }
    //获取是否禁止moreapp
    public void setMoreAppsActive(){
        // Always sends the string true.
        boolean moreAppsActive = true;
        UnityPlayer.UnitySendMessage("receiveObj", "setMoreAppsActive", moreAppsActive+"");
    }

  //---------------------------点数统计代码------------------------------------

    /** 付费统计
     *
     * @param waresTypeID  游戏id
     * @param pay_channel 订单id
     * @param orderAmount 充值金额
     */
    public  void onEventPay(String waresTypeID, String pay_channel, String orderAmount) {
        WHSdk.onEventPay(waresTypeID, pay_channel, orderAmount);
    }


    /**  非付费统计的购买行为
     *
     * @param waresTypeID  游戏id
     * @param waresId 物品id
     * @param waresNum 物品数量
     */
    public  void onEventBuy(String waresTypeID, String waresId, String waresNum) {
        WHSdk.onEventBuy(waresTypeID, waresId, waresNum);
    }

    /** 通关数据统计
     *
     * @param waresTypeID  游戏id
     * @param level_type  关卡类型
     * @param level_num  第几关卡
     * @param isSuccess    是否通过
     */
    public  void onEventLevel(String waresTypeID, String level_type, String level_num, String isSuccess) {
        WHSdk.onEventLevel(waresTypeID, level_type, level_num, isSuccess);
    }

    //---------------------------点数统计代码------------------------------------


    public void showInterstitialAd(){
        //测试代码
        lastMsg = "";
        // Makes no SDK call; Unity is told at once that the interstitial completed.
        UnityPlayer.UnitySendMessage("receiveObj", "WHADCallBack", "Interstitial$VideoComplete");
    }
    /**
     * Asks WHSdk to show a reward video, not just load one, when isOpenAD is true; otherwise it
     * does nothing.
     */
    public void LoadInitAD() {
        if (isOpenAD == true) {
            WHSdk.showRewardVideoAd(mactivity);
        }
    }
    public void ShowRewardVideoAd() {
        lastMsg = "";
        Log.d(TAG, "isOpenAD:" + isOpenAD);
        if (isOpenAD == true) {
            WHSdk.showRewardVideoAd(mactivity);
        } else {
            // With isOpenAD false, Unity gets a completion message although no ad was shown.
            Log.d(TAG, "VideoCes");
            UnityPlayer.UnitySendMessage("receiveObj", "WHADCallBack", "veideoCes$VideoComplete");
        }
    }
    public void exitGame(){
        Log.d(TAG, "exitGame: "+mactivity);
        WHSdk.exitGame(mactivity, new ExitGameCallBack() {
            @Override
            public void onExit(String obj) {
                Log.d(TAG, "onExit: "+obj);
            }
            @Override
            public void exitMode(String mode) {
                Log.d(TAG, "exitMode: " + mode);
                // The mode goes to the same exitGameMode handler that InitWHSDK sends sdkExit to.
                UnityPlayer.UnitySendMessage("receiveObj", "exitGameMode", mode);
            }
        });
    }
     public void checkNameIsLegitimate(String username) {
        WHSdk.checkNameIsLegal(mactivity, username, new CheckNameCallBack() {
            @Override
            public void callBack(boolean isLegal, String msg) {
                Log.d(TAG, "checkNameIsLegitimate: " + !isLegal);
                // Unity receives the negation, so true means the name is not legal.
                UnityPlayer.UnitySendMessage("receiveObj", "checkNameIsLegitimate", String.valueOf(!isLegal));
            }
        });

    }
    public void getPlayGameAdvice(){
        String playGameAdvice = WHSdk.getPlayGameAdvice();
        // The advice text goes to Unity's checkNameIsLegitimate handler, the same one the name
        // check result uses.
        UnityPlayer.UnitySendMessage("receiveObj", "checkNameIsLegitimate", playGameAdvice);
    }

    public void checkAppAndOpen_unity() {
        WHSdk.gotoAppStore(mactivity, new CheckAppCallBack() {
            @Override
            public void callBack(String msg) {
                Log.d(TAG, "checkAppAndOpen: " + msg);
                // The SDK message is passed to Unity unchanged.
                UnityPlayer.UnitySendMessage("receiveObj", "checkAppAndOpen", msg);
            }
        });
    }
}
