package com.garnorio.ccsdk;

/**
 * 创建订单返回的订单信息
 */
public class SdkOrderInfo {
    /** 游戏包名称 */
    public String packageTitle;
    /** 产品id */
    public String productId;
    /** 产品名称 */
    public String productTitle;
    /** 订单金额(元) */
    public String orderAmount;
    /** 订单号 */
    public String transactionNo;
    /** 扩展字段 */
    public String ext;
    /** partner user id */
    public String partnerUserId;
    /** 支付结果通知地址 */
    public String payResultNotifyUrl;
}
