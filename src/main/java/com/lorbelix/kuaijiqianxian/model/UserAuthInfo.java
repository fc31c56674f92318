package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * Holds one user's authentication record: status, refusal reason, message, enterprise flag,
 * position and post type, identity number, real name and an id. It also keeps a list of
 * GalleryInfo images for the record. Each value is stored and returned through plain getters and
 * setters with no defaults or checks, so any field can be null until set.
 */
public class UserAuthInfo {

    public List<GalleryInfo> getAuthenticationGalleryList() {
        return authenticationGalleryList;
    }

    public void setAuthenticationGalleryList(List<GalleryInfo> authenticationGalleryList) {
        this.authenticationGalleryList = authenticationGalleryList;
    }

    /**
     * The list is stored as given and returned as the same reference, so changes made by callers
     * show up here.
     */
    private List<GalleryInfo> authenticationGalleryList;

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    private String refuseReason;

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    /**
     * Kept as a string, so status checks must compare string values.
     */
    private String authState;

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    private String authenticationMessage;

    public String getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    /**
     * Flag kept as a string, with no default.
     */
    private String isEnterprise;

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPostTypeID() {
        return postTypeID;
    }

    public void setPostTypeID(String postTypeID) {
        this.postTypeID = postTypeID;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserAuthID() {
        return userAuthID;
    }

    public void setUserAuthID(String userAuthID) {
        this.userAuthID = userAuthID;
    }

    private String positionName;
    private String postTypeID;
    /**
     * Identity number and real name are stored as plain strings with no masking or format check.
     */
    private String idNumber;
    private String realName;
    private String userAuthID;
}
