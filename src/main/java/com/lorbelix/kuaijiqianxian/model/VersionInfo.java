/*
 * Carries the latest release's version name and installer download link, two strings read and
 * written through plain accessors, with no comparison against the installed version.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：最新版本
 */
public class VersionInfo {
    private String versionName;//版本名称
    private String downloadUrl;//安装包下载地址

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
