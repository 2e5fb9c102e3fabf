package com.bravonor.adsdk;

/**
 * 广告SDK的自定义控制（隐私相关开关由渠道决定）
 */
public class AdCustomController {
}
