/*
 * Builds a user from a JSON object; optString turns any missing key into an empty string instead
 * of throwing.
 */
package com.garnorio.ccsdk;

import org.json.JSONObject;

/**
 * SDK用户
 */
public class SdkUser {
    /** 用户id */
    public String uid;
    /** 用户名 */
    public String userName;
    /** 登录token */
    public String token;

    public SdkUser(JSONObject o) {
        uid = o.optString("user_id");
        userName = o.optString("username");
        token = o.optString("authorization_token");
    }
}
