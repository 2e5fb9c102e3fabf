/*
 * Reports accumulated play time, device details and any saved crash log to the server. Play time
 * and the error log are kept in a private SharedPreferences file through the static readers and
 * writers. The constructor reads the error log, setupKeyValues builds the report, and postRequest
 * clears both stored values just before sending. postLog is a shortcut that builds a request with
 * an empty listener and posts it.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.utils.BuildPropertiesUtils;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MachineInfoUtil;
import com.garnorio.ccpay.utils.NetworkUtils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 上传游戏时间
 *
 */
public class ProtocolUploadUserPlayLogNet extends ProtocolBase
{
    public static final String TAG = "ProtocolUploadUserPlayLogNet";
    public static final String PLAY_TIME = "play_time";
    /**
     * SharedPreferences key under which the crash log is saved.
     */
    public static final String ERROR = "error";
    /**
     * The play time passed in by the caller; the constructor does not read the stored value.
     */
    long playTime;
    public String errorLog;
    public int crashFlag;
    public ProtocolUploadUserPlayLogNet(Context context, long playTime,
            SimpleIProtocolListener l)
    {
        super(context, l);
        // Any saved error log marks this report as a crash report by setting crashFlag to 1.
        errorLog = readErrorLog(context);
        if (!TextUtils.isEmpty(errorLog)){
            crashFlag = 1;
        }
        this.playTime = playTime;
        mActionName = "reportLog.developGame.uploadUserPlayLog";
    }

    @Override
    public void setupKeyValues(TreeMap keyValues)
    {
        keyValues.put("report_package_name", mContext.getPackageName());
        keyValues.put("report_version_code",
                MachineInfoUtil.getVersionCode(mContext));
        keyValues.put("report_version_name",
                MachineInfoUtil.getVersionName(mContext));
        String manufacturer = android.os.Build.MANUFACTURER;
        keyValues.put("report_manufacturer", TextUtils.isEmpty(manufacturer)?"unknown":manufacturer);
        String model = android.os.Build.MODEL;
        keyValues.put("report_model_name", !TextUtils.isEmpty(model)?model:"unknown");
        String osVersion = Build.VERSION.RELEASE;
        keyValues.put("report_os_version", osVersion);
        String system_ui_name = BuildPropertiesUtils.getSystemUiVersion();
        // Caps the text at 64 characters: an 80-character value is cut to its first 64, and a
        // shorter one is sent unchanged.
        system_ui_name = system_ui_name.length()>64?system_ui_name.substring(0,64):system_ui_name;
        keyValues.put("system_ui_name", system_ui_name);
        keyValues.put("play_time", playTime);
        keyValues.put("crash_flag", crashFlag);
        keyValues.put("crash_bug_log", errorLog);
    }


    @Override
    public void postRequest() {
        Logger.i("playTime >>>> "+playTime);
        Logger.i("playTime >>>> "+NetworkUtils.isNetworkAvailable(mContext));
        // Nothing is sent, and nothing stored is cleared, when the play time is 0 or no network is
        // available, so the saved values wait for a later call.
        if (playTime == 0) return;
        if (!NetworkUtils.isNetworkAvailable(mContext)){
            return;
        }
        // Both stored values are cleared before the request goes out, so the next report starts
        // from zero. This request still sends the old values because the instance already holds
        // its own copies of the play time and error log.
        writePlayTime(mContext, 0);
        writeErrorLog(mContext, "");
        super.postRequest();
    }

    @Override
    public boolean isNeedHeader() {
        return false;
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        // Every reply parses to null.
        return null;
    }

    public static long readPlayTime(Context context){
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getLong(PLAY_TIME, 0);
    }

    public static void postLog(Context context, long playTime){
        new ProtocolUploadUserPlayLogNet(context, playTime, new SimpleIProtocolListener() {
        }).postRequest();
    }

    public static void writePlayTime(Context context, long playTime){
        // apply writes in the background but updates the in-memory value at once, so the
        // readPlayTime logged next already shows the new value.
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putLong(PLAY_TIME, playTime).apply();
        Logger.i("readPlayTime(context) >>>> "+readPlayTime(context));
    }

    public static void writeErrorLog(Context context, String log){
        Logger.i("log):"+log);
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(ERROR, log).apply();
        Logger.i("readErrorLog(context):"+readErrorLog(context));
    }

    public static String readErrorLog(Context context){
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(ERROR, "");
    }

}
