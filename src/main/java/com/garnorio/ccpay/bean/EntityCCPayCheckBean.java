/*
 * Holds one payment-check result read from a JSON object; each missing key leaves an empty string
 * or, for the amounts, NaN.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONObject;

public class EntityCCPayCheckBean {

    public String    orderInfo;
    public double    money;
    public double    payPrice;

    public EntityCCPayCheckBean(JSONObject obj){
        orderInfo = obj.optString("orderInfo");
        money = obj.optDouble("ccplayMoney");
        payPrice = obj.optDouble("payPrice");
    }
}
