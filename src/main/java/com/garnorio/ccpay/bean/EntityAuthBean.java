/*
 * Real-name data shared through SDK; mustAuth is true while either the name or the ID card is null
 * or empty.
 */
package com.garnorio.ccpay.bean;

import android.text.TextUtils;

/**
 * 用户实名认证信息
 */
public class EntityAuthBean {
    /** 真实姓名 */
    public String userName;
    /** 身份证号 */
    public String userCard;
    /** 是否需要上传证件照 */
    public boolean uploadIcon;

    /** 是否必须实名认证：尚未填写姓名或身份证号 */
    public boolean mustAuth() {
        return TextUtils.isEmpty(userName) || TextUtils.isEmpty(userCard);
    }
}
