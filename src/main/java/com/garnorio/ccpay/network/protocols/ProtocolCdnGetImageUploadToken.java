/*
 * Fetches an image-upload token from the server and keeps it, together with the key prefix for
 * uploaded images, in a private SharedPreferences file. parseResult reads the reply under the
 * action name. When the reply succeeds and "results" is an object, it stores "uploadToken" and
 * "keyPrefix" through the static writers, and the static readers later hand them to the image
 * upload. The request sends no parameters, so the empty setupKeyValues adds nothing to the base
 * request.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取图片上传token
 * 
 */
public class ProtocolCdnGetImageUploadToken extends ProtocolBase
{
    /**
     * Name of the SharedPreferences file that holds both the token and the prefix; every reader
     * and writer here opens this same file.
     */
    private static final String FILE_NAME = "ProtocolCdnGetImageUploadToken";

    private static final String TOKEN = "token";
    private static final String PATH = "path";

    public ProtocolCdnGetImageUploadToken(Context context, IProtocolListener l)
    {
        super(context, l);
        mActionName = "v3.cdn.getImageUploadToken";
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> keyValues)
    {
    }

    @Override
    public Object parseResult(JSONObject result)
    {
        try
        {
            // Any missing field from here on throws and falls through to ERROR, so a reply without
            // "msg" fails even when isSuccess is true.
            JSONObject jsonObject = result.getJSONObject(mActionName);
            String msg = jsonObject.getString("msg");
            String results = jsonObject.getString("results");
            boolean isSuccess = jsonObject.getBoolean("isSuccess");
            
            if(isSuccess)
            {
                // optJSONObject returns null rather than throwing when "results" is not an object.
                // In that case nothing is stored, the earlier token and prefix stay in place, and
                // the call still reports success.
                JSONObject token = jsonObject.optJSONObject("results");
                if(null != token)
                {
                    writeCDNToken(mContext, token.getString("uploadToken"));
                    writeImgDir(mContext, token.getString("keyPrefix"));
                }
                
                // On success the caller gets HTTP_OK with the raw "results" text, not the parsed
                // token.
                return new KeyValuePair(HttpURLConnection.HTTP_OK, results);
            }
            else
            {
                return new KeyValuePair(-1, msg);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ERROR;

    }

    /**
     * 读取本次获取CDNToken
     * 
     * @param context
     * @return
     */
    public static final String readCDNToken(Context context)
    {
        // Returns an empty string until a token has been written.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(TOKEN, "");
    }

    /**
     * 保存本次获取CDNToken
     * 
     * @param context
     */
    public static final void writeCDNToken(Context context, String token)
    {
        // commit writes synchronously, so the token is on disk before parseResult goes on to store
        // the prefix and return.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(TOKEN, token).commit();
    }
    
    /**
     * 读取本次获取的图片目录
     * 
     * @param context
     * @return
     */
    public static final String readImgDir(Context context)
    {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(PATH, "");
    }

    /**
     * 保存本次获取的图片目录
     * 
     * @param context
     */
    public static final void writeImgDir(Context context, String path)
    {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PATH, path).commit();
    }

}
