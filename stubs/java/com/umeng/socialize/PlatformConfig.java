package com.umeng.socialize;

/**
 * Stand-in for Umeng Social's PlatformConfig: keeps the app keys of the share platforms. The share
 * stand-in needs none of them.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
