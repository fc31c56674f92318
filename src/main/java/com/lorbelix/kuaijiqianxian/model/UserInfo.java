/*
 * Holds a user's profile as returned for login, registration, the personal centre and profile
 * screens, in one serializable object. Identity, profile, location, verification state, counters
 * and the instant-messaging signature are all plain strings copied as received, and the two lists
 * hold exam countdowns and album pictures by reference. Nothing here validates or derives values:
 * for example, unreadNum is not computed from any list, and the ID and name of the province and
 * city are set independently.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：用户信息（登录、注册、个人中心、用户资料）
 */
public class UserInfo implements Serializable {
    private String userID;//用户ID
    /**
     * The login name and accountIDNum are separate fields; neither is derived from the other.
     */
    private String loginName;//登录名（手机号）
    private String accountIDNum;//账号
    private String nickName;//昵称
    private String headImg;//头像
    private String sex;//性别
    /**
     * Per its comment the text is in yyyy-MM-dd form, but no date parsing or format check happens
     * here, so any string is accepted.
     */
    private String birthday;//生日（yyyy-MM-dd）
    private String userSign;//个性签名
    /**
     * The instant-messaging login signature sits next to the profile and is serialized with it,
     * since the field is not transient; userSig differs from userSign by one letter, so check
     * which one a mapping writes.
     */
    private String userSig;//腾讯IM登录签名
    private String graduationSchool;//毕业院校
    private String positionName;//岗位名称
    /**
     * Province and city each have an ID and a name set separately; changing one does not update
     * the other.
     */
    private String provinceID;//省ID
    private String provinceName;//省名称
    private String cityID;//市ID
    private String cityName;//市名称
    private String districtName;//区县名称
    /**
     * Verification state, role and message are independent strings; nothing here ties a role to a
     * state.
     */
    private String authenticationState;//认证状态
    private String authenticationRole;//认证角色
    private String authenticationMessage;//认证说明
    /**
     * Per its comment "0" means no completion is needed; any other value, null included, is not
     * interpreted here.
     */
    private String isNeedWrite;//是否需要完善资料（0：不需要）
    private String isUse;//账号是否可用
    /**
     * Counters are strings, so a caller needs Integer.parseInt or similar before arithmetic and
     * must handle null or non-numeric text.
     */
    private String followNum;//关注数
    private String fansNum;//粉丝数
    private String extendNum;//推广数
    private String unreadNum;//未读消息数
    private String unreadMomentsNum;//未读动态数
    private String qrCodeUrl;//二维码地址
    /**
     * Both lists are stored by reference, not copied, and are null until set.
     */
    private List<FinanceTestInfo> financeTestInfos;//考试倒计时列表
    private List<GalleryInfo> galleryInfos;//相册图片列表

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAccountIDNum() {
        return accountIDNum;
    }

    public void setAccountIDNum(String accountIDNum) {
        this.accountIDNum = accountIDNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getGraduationSchool() {
        return graduationSchool;
    }

    public void setGraduationSchool(String graduationSchool) {
        this.graduationSchool = graduationSchool;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAuthenticationState() {
        return authenticationState;
    }

    public void setAuthenticationState(String authenticationState) {
        this.authenticationState = authenticationState;
    }

    public String getAuthenticationRole() {
        return authenticationRole;
    }

    public void setAuthenticationRole(String authenticationRole) {
        this.authenticationRole = authenticationRole;
    }

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    public String getIsNeedWrite() {
        return isNeedWrite;
    }

    public void setIsNeedWrite(String isNeedWrite) {
        this.isNeedWrite = isNeedWrite;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getExtendNum() {
        return extendNum;
    }

    public void setExtendNum(String extendNum) {
        this.extendNum = extendNum;
    }

    public String getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(String unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getUnreadMomentsNum() {
        return unreadMomentsNum;
    }

    public void setUnreadMomentsNum(String unreadMomentsNum) {
        this.unreadMomentsNum = unreadMomentsNum;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public List<FinanceTestInfo> getFinanceTestInfos() {
        return financeTestInfos;
    }

    public void setFinanceTestInfos(List<FinanceTestInfo> financeTestInfos) {
        this.financeTestInfos = financeTestInfos;
    }

    public List<GalleryInfo> getGalleryInfos() {
        return galleryInfos;
    }

    public void setGalleryInfos(List<GalleryInfo> galleryInfos) {
        this.galleryInfos = galleryInfos;
    }
}
