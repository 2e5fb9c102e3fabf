/*
 * Adapts one ad SDK to the AdStrategy interface and rotates ad ids taken from a JSON config that
 * is fetched from AD_CONFIG_HOST and cached in SharedPreferences. init must run first: it opens
 * the preferences, loads the cached ids, starts the ad center, then refreshes the cache on a
 * background thread and rebuilds the id lists on the UI thread. Each load call picks an id, builds
 * a fresh ad object bound to that call's callback and stores it in a field, and the matching show
 * call plays whatever that field holds. Application lifecycle events are forwarded to the pay SDK
 * singleton.
 */
package com.pelmevia.sdk.ad.cc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Tools.KjInterstitialFullScreenVideoAd;
import com.bravonor.adsdk.Tools.KjRewardVideoAD;
import com.bravonor.adsdk.center.AdCenter;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.pelmevia.sdk.ad.AdHelper;
import com.pelmevia.sdk.ad.AdStrategy;
import com.pelmevia.sdk.ad.ExitGameCallBack;
import com.pelmevia.sdk.ad.OnHalfInterstitialCallback;
import com.pelmevia.sdk.ad.OnInterstitialCallback;
import com.pelmevia.sdk.ad.OnRewardAdCallback;
import com.pelmevia.sdk.ad.PermissionsCheck;
import com.pelmevia.sdk.callOtherApp.CheckAppCallBack;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCAdStrategy implements AdStrategy {


    /**
     * Preference key for the raw JSON config text; getNetFile writes it and readAdInfo reads it.
     */
    private final static String KEY_AD = "KEY_AD";
    /**
     * Preference key for the index getAdId used last; -1 means none yet, so the next pick is index
     * 0. Reward and interstitial rotation share this one stored index.
     */
    private static final String KEY_AD_CURRENT = "KEY_AD_CURRENT";
    static String TAG = "虫虫测试";
    private static final String isLock = "isLock";
    private static final String isLock_current = "isLock_current";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CCAdStrategy mInstance;
    /** The ad-config server, from the ad.config.host setting. */
    public static final String AD_CONFIG_HOST = System.getProperty("ad.config.host", "http://127.0.0.1:8361");

    private AdCustomController customController;

    /**
     * Only readAdInfo fills these lists, and it runs only when mSharedPreferences is set, so a
     * non-empty list means init has already opened the preferences that getAdId writes to.
     */
    private ArrayList<String> mRewardVideoAdIdList = new ArrayList<>();//激励视频广告id集合
    private ArrayList<String> mInterstitialAdIdList = new ArrayList<>();//插屏广告id集合
    /**
     * Most recently loaded reward ad: each loadRewardVideoAd replaces it, and showRewardVideoAd
     * plays it.
     */
    private KjRewardVideoAD mKjRewardVideoAD;
    //插屏
    private KjInterstitialFullScreenVideoAd kjHalfInterstitialAd;
    private KjInterstitialFullScreenVideoAd kjInterstitialAd;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences mSharedPreferencesIsLock;

    int READ_PHONE_STATE = 1;

    /**
     * 获取策略 单例
     *
     * @return 策略
     */
    public static CCAdStrategy getInstance() {
        // The lock is AdHelper.class rather than this class, so creation is serialized with any
        // other code that locks AdHelper.class.
        synchronized (AdHelper.class) {
            if (mInstance == null) {
                mInstance = new CCAdStrategy();
            }
            return mInstance;
        }
    }

    @Override
    public String getSDKChannel() {
        return "CC";
    }

    private AdCenter mAdCenter;

    @Override
    public void init(Activity activity, String appId, String appKey) {
        // This must be set before readAdInfo and getAdId run; readAdInfo does nothing while it is
        // null.
        mSharedPreferences = activity.getSharedPreferences("WHSdk_SP", Context.MODE_PRIVATE);
        // Loads ids cached by an earlier run, so loads made before the network refresh finishes
        // can still rotate.
        readAdInfo();
        Context appContext = activity.getApplicationContext();
        mAdCenter = AdCenter.getInstance(appContext);
        mAdCenter.init(appContext, appId);
        testToast(activity,appId);

        //创建一个线程，耗时操作全部放到子线程中进行
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                getNetFile(activity.getApplicationContext());

                if (activity != null) {
                    // After the download, readAdInfo runs on the UI thread and clears and refills
                    // the id lists from whatever getNetFile stored; if the fetch failed, it just
                    // reads the cached config again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readAdInfo();
                        }
                    });
                }
            }
        };
        thread.start();
        Log.d(TAG, "init: ");
    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public PermissionsCheck onRequestPermissionsResult(Context context, int requestCode) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        return null;
    }

    @Override
    public boolean checkAndRequestPermissions(Activity activity) {
        return false;
    }

    @Override
    public void loadRewardVideoAd(Activity activity, String adId, OnRewardAdCallback callback) {

        // Rotates through the configured reward ids; when there is no config, the adId passed in
        // is used.
        String adCurrentId = getAdId(mRewardVideoAdIdList, adId);

        testToast(activity, "激励视频Id: " + adCurrentId);


        // Each load builds a new ad object with the id picked above and this call's callback.
        mKjRewardVideoAD = new KjRewardVideoAD(activity, adCurrentId, new RewardVideoADListener() {
            @Override
            public void videoCached() {
                // 广告加载完成的回调
                if (callback != null) {
                    callback.onAdLoadSuccess();
                }
            }

            @Override
            public void videoAdFailed(String errorMsg) {
                // 广告请求失败的回调
                if (callback != null) {
                    callback.onAdFail(0, errorMsg);
                }
            }

            @Override
            public void videoLoadSuccess() {
                // 加载成功已由videoCached处理
            }

            @Override
            public void videoADShow() {
                // 广告展示的回调
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void videoPlayComplete() {
                // 广告视频播放结束的回调
                if (callback != null) {
                    callback.onAdVideoPlayComplete();
                }
            }

            @Override
            public void videoRewardVerify() {
                // 奖励校验的回调
                if (callback != null) {
                    callback.onReward();
                }
            }

            @Override
            public void videoAdClose() {
                // 激励视频广告关闭回调
                if (callback != null) {
                    callback.onAdClose();
                }
                // The ad is destroyed on close; the next load builds a new one.
                mKjRewardVideoAD.destroy();
            }

            @Override
            public void videoADClick() {
                // 广告被点击的回调
                if (callback != null) {
                    callback.onAdClick();
                }
            }

        }
                //isOrientation 参数为广告页面的横竖屏观看设置
                , true
        );

        // Results arrive through the listener above: videoCached reports load success, and
        // videoAdFailed reports failure with code 0.
        mKjRewardVideoAD.load();

    }

    @Override
    public void showRewardVideoAd(Activity activity, OnRewardAdCallback callback) {
        // Plays only the ad from the last loadRewardVideoAd. The callback here is not used,
        // because events go to the one given at load. With no earlier load, nothing happens and no
        // callback fires.
        if (mKjRewardVideoAD != null) {
            mKjRewardVideoAD.show();
        }
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, OnInterstitialCallback callback) {
        // Uses the same stored index as reward selection, so reward and interstitial loads made in
        // turn each advance that one index.
        String adCurrentId = getAdId(mInterstitialAdIdList, adId);

        testToast(activity, "插屏Id: " + adCurrentId);

        kjInterstitialAd = new KjInterstitialFullScreenVideoAd(activity, adCurrentId, new KjInterstitialFullScreenVideoADListener() {
            @Override
            public void onAdLoadComplete() {
                if (callback != null) {
                    callback.onAdLoadSuccess();
                }
            }

            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdDismiss() {
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onAdFail(0, msg);
                }
            }

            @Override
            public void onVideoComplete() {
                if (callback != null) {
                    callback.onAdVideoPlayComplete();
                }
            }
        });
        // Replaces any earlier interstitial; showInterstitialAd plays only the newest one.
        kjInterstitialAd.loadInterstitialAd();

    }

    @Override
    public void showInterstitialAd(Activity activity, OnInterstitialCallback callback) {
        if (null != kjInterstitialAd) {
            kjInterstitialAd.showInterstitialAd();
        }
    }

    @Override
    public void loadHalfInterstitialAd(Activity activity, String adId, OnHalfInterstitialCallback callback) {

        Log.d(TAG, "loadHalfInterstitialAd: "+adId);

        // The given adId is used as is, with no rotation. The ad is kept in a field separate from
        // kjInterstitialAd, so both kinds can be loaded at the same time.
        kjHalfInterstitialAd = new KjInterstitialFullScreenVideoAd(activity, adId, new KjInterstitialFullScreenVideoADListener() {
            @Override
            public void onAdLoadComplete() {
                if (callback != null) {
                    callback.onAdLoadSuccess();
                }
            }

            @Override
            public void onAdShow() {
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdDismiss() {
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    Log.d(TAG, "onFailed: "+msg);
                    callback.onAdFail(0, msg);
                }
            }

            @Override
            public void onVideoComplete() {
                if (callback != null) {
                    callback.onAdLoadSuccess();
                }
            }
        });
        kjHalfInterstitialAd.loadInterstitialAd();

    }

    @Override
    public void showHalfInterstitialAd(Activity activity, OnHalfInterstitialCallback callback) {
        // This stays null until loadHalfInterstitialAd has run; in that case the method only logs,
        // and the callback is not called.
        if (null != kjHalfInterstitialAd) {
            kjHalfInterstitialAd.showInterstitialAd();
        } else {
            Log.d("展示广告失败","kjHalfInterstitialAd: 是空的");
        }
    }

    @Override
    public boolean jumpLeisureSubjectSDK(Activity activity, CheckAppCallBack callBack) {
        return false;
    }

    @Override
    public boolean exitGame(Activity activity, ExitGameCallBack callBack) {
        return false;
    }

    /**
     * Returns the id after the stored index, wrapping with modulo, and saves the new index. With
     * three ids and a stored -1, (-1+1)%3 = 0, so the first id is used and 0 is saved; a stored 2
     * gives (2+1)%3 = 0 again. An empty list returns adId unchanged, and an empty id at the chosen
     * slot also returns adId and leaves the index as it was.
     */
    private String getAdId(ArrayList<String> list, String adId) {

        if (!list.isEmpty()) {
            // The stored index may come from a longer, earlier list; the modulo still keeps the
            // pick in range, so a stored 4 with three ids gives 5%3 = 2.
            int currentIndex = mSharedPreferences.getInt(KEY_AD_CURRENT, -1);
            int nextIndex = (currentIndex + 1) % list.size();
            String nextAdId = list.get(nextIndex);
            if (!TextUtils.isEmpty(nextAdId)) {
                mSharedPreferences.edit().putInt(KEY_AD_CURRENT, nextIndex).apply();
                adId = nextAdId;
            }
        }

        return adId;
    }


    /**
     * Expects a JSON array of objects and adds the reward_video_ad_id and interstitial_ad_id of
     * each to the two lists in order. For example,
     * [{"reward_video_ad_id":"a"},{"interstitial_ad_id":"b","reward_video_ad_id":""}] gives reward
     * [a] and interstitial [b].
     */
    private void readAdInfo() {
        if (mSharedPreferences != null) {
            // The lists are cleared first, so a missing or empty config leaves both empty and
            // getAdId falls back to the caller's id. A parse error keeps only the entries read
            // before it.
            mRewardVideoAdIdList.clear();
            mInterstitialAdIdList.clear();

            String adJson = mSharedPreferences.getString(KEY_AD, "");
            if (!TextUtils.isEmpty(adJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(adJson);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // optJSONObject returns null for entries that are not objects, and those
                        // entries are skipped.
                        JSONObject adItem = jsonArray.optJSONObject(i);
                        if (adItem != null) {
                            String rewardVideoAdId = adItem.optString("reward_video_ad_id");
                            String interstitialAdId = adItem.optString("interstitial_ad_id");

                            if (!TextUtils.isEmpty(rewardVideoAdId)) {
                                mRewardVideoAdIdList.add(rewardVideoAdId);
                            }
                            if (!TextUtils.isEmpty(interstitialAdId)) {
                                mInterstitialAdIdList.add(interstitialAdId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getNetFile(Context context) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            // For the package com.example.game, the address is AD_CONFIG_HOST followed by
            // /game_ad/com.example.game.json.
            URL url = new URL(AD_CONFIG_HOST + "/game_ad/" + context.getPackageName() + ".json");
            urlConnection = (HttpURLConnection) url.openConnection();
            // The connection waits up to 5 s and each read up to 12 s. A timeout throws, which
            // ends the fetch and leaves the cached config as it was.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(12000);
            urlConnection.setRequestMethod("GET");

            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "getNetFile: "+responseCode);
            log("getResponseCode: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops the line breaks. JSON treats them as whitespace between tokens,
                // so the joined text parses the same way.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                log("stringBuilder: " + stringBuilder.toString());
                if (mSharedPreferences != null) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the readAdInfo posted to the UI thread sees the new text.
                    mSharedPreferences.edit().putString(KEY_AD, stringBuilder.toString()).apply();
                }
            } else {
                // Only a 404 clears the config and resets rotation to -1; any other code keeps the
                // last cached config.
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    if (mSharedPreferences != null) {
                        mSharedPreferences.edit().putString(KEY_AD, "").apply();
                        mSharedPreferences.edit().putInt(KEY_AD_CURRENT, -1).apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void log(String msg) {
        System.out.println("CCAdStrategy " + msg);
    }

    /**
     * Ignores the context and prints to standard output, just as log does.
     */
    private void testToast(Context context, String msg) {
        System.out.println("CCAdStrategy " + msg);
    }

    /**
     * gameId and channelId are only logged; the pay SDK receives just the application.
     */
    public static void initApplication(Application application, String gameId, String channelId) {
        Log.d(TAG, "initApplication: "+gameId+"  "+channelId);
        CCPaySdk.getInstance().onCreate(application);
    }

    public void attachBaseContext(Application application, Context base) {
        CCPaySdk.getInstance().attachBaseContext(application,base);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        CCPaySdk.getInstance().onConfigurationChanged(application,newConfig);
    }

    public void onTerminate() {
        CCPaySdk.getInstance().onTerminate();
    }
}
