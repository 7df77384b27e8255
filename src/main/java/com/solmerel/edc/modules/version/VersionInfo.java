/*
 * Serializable carrier for update data, read by VersionManager from the "version_info" intent
 * extra or passed to it directly. VersionCode is compared with the installed app, Mode chooses the
 * kind of dialog, Description fills its message and URL feeds the download.
 */
package com.solmerel.edc.modules.version;

import java.io.Serializable;

/**
 * @Description 版本信息
 */
public class VersionInfo implements Serializable {
    /**
     * An update dialog appears from checkVersion only when this is strictly greater than the
     * installed package's versionCode.
     */
    private int VersionCode;    // 版本号
    private String VersionName; // 版本名称
    private String Description; // 版本描述
    private String AppSize;     // App 大小
    private String Version;
    private String File;
    private String URL;         // 版本下载地址
    /**
     * VersionManager acts only on 1 and 2; 0 returns early, and any other value builds no visible
     * dialog.
     */
    private int Mode;           // 版本更新模式，0：已是最新，1：有新版提示更新，2：有新版强制更新

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getAppSize() {
        return AppSize;
    }

    public void setAppSize(String appSize) {
        AppSize = appSize;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Leaves out VersionCode, VersionName and AppSize.
     */
    @Override
    public String toString() {
        return "VersionInfo{" +
                "Description='" + Description + '\'' +
                ", File='" + File + '\'' +
                ", Mode=" + Mode +
                ", URL='" + URL + '\'' +
                ", Version='" + Version + '\'' +
                '}';
    }
}
