// Stand-in for the Umeng socialize SDK's SHARE_MEDIA: the share/sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QZONE
}
