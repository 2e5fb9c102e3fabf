package com.garnorio.ccsdk;

/**
 * 同步登录返回的用户信息
 */
public class UserInfo {
    /** 用户id */
    public String uid;
    /** 登录token */
    public String token;
    /** 用户名 */
    public String userName;
    /** 昵称 */
    public String displayName;
    /** 手机号 */
    public String phone;
}
