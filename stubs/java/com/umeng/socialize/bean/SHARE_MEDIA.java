package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng Social's SHARE_MEDIA: the share platforms the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
