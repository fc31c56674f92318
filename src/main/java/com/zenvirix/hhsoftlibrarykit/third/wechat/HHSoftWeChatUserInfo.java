/*
 * Holds the openid obtained from a WeChat login in a single mutable string field.
 */
package com.zenvirix.hhsoftlibrarykit.third.wechat;

/**
 * 微信登录得到的用户信息
 */
public class HHSoftWeChatUserInfo {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
