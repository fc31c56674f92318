/*
 * Holds the openid obtained from a QQ login in one mutable string field.
 */
package com.zenvirix.hhsoftlibrarykit.third.qq;

/**
 * QQ 登录得到的用户信息
 */
public class HHSoftQQUserInfo {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
