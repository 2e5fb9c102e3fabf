package com.pelmevia.sdk.ad;

/**
 * 广告帮助类：各策略单例创建时共用它的类锁
 */
public class AdHelper {
}
