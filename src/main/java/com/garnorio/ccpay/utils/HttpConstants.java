/*
 * Holds server endpoints and API credentials, read once from JVM system properties when the class
 * is initialised, with local defaults; property changes made later are not seen.
 */
package com.garnorio.ccpay.utils;

/**
 * 接口地址与密钥，取自设置（系统属性），默认指向本机
 */
public class HttpConstants {
    /** 支付后台地址 */
    public static final String HOST = System.getProperty("ccpay.host", "http://127.0.0.1:8360");
    /** 接口key */
    public static final String API_KEY = System.getProperty("ccpay.api.key", "ccpay-api-key");
    /** 接口签名密钥 */
    public static final String API_SECRET = System.getProperty("ccpay.api.secret", "ccpay-api-secret");
    /** 业务接口：接口名与签名 */
    public static final String BUS_API = "/api?action=%s&sign=%s";
    /** 用户支付协议页面 */
    public static final String PAY_PROTOCOL = HOST + "/pay_protocol.html";
    /** 图片上传地址 */
    public static final String UPLOAD_URL = System.getProperty("ccpay.upload", HOST + "/upload");

    /** 业务接口完整地址，格式参数为接口名与签名 */
    public static String getBusApi() {
        // Returns a format template with two %s slots, action then sign, to be filled with
        // String.format.
        return HOST + BUS_API;
    }
}
