package com.pelmevia.sdk.ad;

/**
 * 权限申请的结果
 */
public class PermissionsCheck {
}
