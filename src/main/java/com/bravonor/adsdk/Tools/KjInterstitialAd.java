package com.bravonor.adsdk.Tools;

/**
 * 半屏插屏广告
 */
public class KjInterstitialAd {
}
