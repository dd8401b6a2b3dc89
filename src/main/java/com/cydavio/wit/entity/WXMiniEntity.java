/*
 * Bundles the four values used to launch a WeChat mini program: appId, userName, path and an int
 * type. Setters store whatever they are given, and miniProgramType reads 0 until it is set.
 */
package com.cydavio.wit.entity;

/**
 * 微信小程序拉起参数
 */
public class WXMiniEntity {

    private String appId;
    private String userName;
    private String path;
    private int miniProgramType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

}
