package com.bravonor.adsdk.global;

/**
 * 广告SDK的全局量
 */
public class GlobalConstants {
    /** 屏幕宽度(px)，AdCenter.init时取自屏幕 */
    public static int Width;
    /** 屏幕高度(px)，AdCenter.init时取自屏幕 */
    public static int Height;
    /** 开屏广告的高度(px) */
    public static int splashH = 0;
    /** 串并行请求：加载完成由调用方决定展示 */
    public static boolean isSerialParallel = false;
    /** 加载与展示分开 */
    public static boolean IS_LOADSHOW_SPLIT = false;
    /** 开屏截图前的基准延时(ms) */
    public static final int TIME_SECOND_VALUE = 500;
    /** 开屏截图前的延时(ms) */
    public static int TIME_SECOND = TIME_SECOND_VALUE;
    /** 正在请求的广告源数，失败一个减一个 */
    public static int collectionNum = 0;
}
