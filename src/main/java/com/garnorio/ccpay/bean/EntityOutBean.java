/*
 * Holds an exit-screen advertisement read from JSON: its image URL, target URL and type, each an
 * empty string when absent.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONObject;

public class EntityOutBean {

    public String imgUrl;
    public String advUrl;
    public String advType;

    public EntityOutBean(JSONObject obj){
        imgUrl = obj.optString("imgUrl");
        advUrl = obj.optString("advUrl");
        advType = obj.optString("advType");

    }
}
