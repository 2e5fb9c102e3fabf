/*
 * Tells the server that the user's allowed play time has run out. It sends no parameters, and
 * parseResult returns null for every reply, so no parsed data comes back.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.ProtocolBase;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 上报用户游戏时长到期
 *
 */
public class ProtocolSdkUserSaveUserPlayGameOverDue extends ProtocolBase
{
    public ProtocolSdkUserSaveUserPlayGameOverDue(Context context,
                                                  IProtocolListener l)
    {
        super(context, l);

        mActionName = "v3.sdkUser.saveUserPlayGameOverDue";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        return null;
    }
}
