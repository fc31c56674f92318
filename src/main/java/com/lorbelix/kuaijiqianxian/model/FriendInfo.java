/*
 * Holds a contact's profile and relation data and also serves as an entry in an indexed contact
 * list through Indexables. Sorting uses compareTo on the spell field alone, so entries group by
 * index letter and entries whose letter is "#" fall after all others. Counts, flags and distance
 * are strings copied as received, the picture lists and reply list are stored by reference, and
 * checked is a local selection flag for picking group members.
 */
package com.lorbelix.kuaijiqianxian.model;

import com.zenvirix.module.listview.Indexables;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：好友（联系人）信息，也是通讯录索引列表的条目
 */
public class FriendInfo implements Serializable, Indexables, Comparable<FriendInfo> {
    private String userID;//用户ID
    private String loginName;//登录名
    private String nickName;//昵称
    private String remarks;//好友备注
    private String headImg;//头像
    /**
     * Sort key for compareTo: "#" forms its own bucket placed after every other value, and null is
     * treated as an empty string.
     */
    private String spell;//索引字母
    private String sex;//性别
    private String age;//年龄
    private String userSign;//个性签名
    private String authRole;//认证角色：1企业认证，2财务认证
    private String authInfo;//认证信息
    private String postTypeName;//岗位名称
    /**
     * The follow, friend and block flags are strings holding "0" or "1"; nothing here converts or
     * checks them.
     */
    private String isFollow;//是否关注：0否，1是
    private String isFriend;//是否好友：0否，1是
    private String isBlack;//是否拉黑：0否，1是
    /**
     * Counts stay strings, so any arithmetic on them needs parsing and handling of null or
     * non-numeric text by the caller.
     */
    private String followCount;//关注数
    private String fansCount;//粉丝数
    private String dynamicCount;//动态数
    /**
     * Distance is kept as the text received; no unit conversion or formatting happens here.
     */
    private String distance;//距离
    private String lastOnlineTime;//最后在线时间
    private String provinceName;//省
    private String cityName;//市
    private String districtName;//区县
    private String addressDetail;//地址
    /**
     * The picture and reply lists are kept by reference; the setters do not copy them and they
     * stay null until set.
     */
    private List<GalleryInfo> albumList;//相册图片
    private List<GalleryInfo> dynamicList;//动态图片
    private List<FriendReplyInfo> replyInfos;//好友申请的回复列表
    /**
     * Tracks selection state only, yet it is still serialized with the profile fields because it
     * is not transient.
     */
    private boolean checked;//是否选中（选群成员时）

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getAuthRole() {
        return authRole;
    }

    public void setAuthRole(String authRole) {
        this.authRole = authRole;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getPostTypeName() {
        return postTypeName;
    }

    public void setPostTypeName(String postTypeName) {
        this.postTypeName = postTypeName;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public void setDynamicCount(String dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLastOnlineTime(String lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public List<GalleryInfo> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<GalleryInfo> albumList) {
        this.albumList = albumList;
    }

    public List<GalleryInfo> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<GalleryInfo> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public List<FriendReplyInfo> getReplyInfos() {
        return replyInfos;
    }

    public void setReplyInfos(List<FriendReplyInfo> replyInfos) {
        this.replyInfos = replyInfos;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 按索引字母排序，"#"排在字母后面
     */
    @Override
    public int compareTo(FriendInfo another) {
        // A null spell on either side is mapped to the empty string, so the comparisons below
        // never call methods on a null spell; an empty spell then sorts before any letter.
        String spell = this.spell == null ? "" : this.spell;
        String anotherSpell = another.spell == null ? "" : another.spell;
        // True only when exactly one side is "#", and that side sorts last: spell "#" against "Z"
        // returns 1 and "Z" against "#" returns -1, even though '#' is below 'Z' in character
        // order.
        if ("#".equals(spell) != "#".equals(anotherSpell)) {
            return "#".equals(spell) ? 1 : -1;
        }
        // Both or neither are "#", so String.compareTo decides by UTF-16 code units: "A" comes
        // before "B", lowercase "a" comes after uppercase "Z", and two "#" entries compare equal
        // with 0.
        return spell.compareTo(anotherSpell);
    }
}
