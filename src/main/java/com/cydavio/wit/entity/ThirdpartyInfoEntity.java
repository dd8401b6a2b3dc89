/*
 * Stores the fields of one third-party sign-in result as Strings: source, uuid, openid, app id,
 * result code, scope, state and auth code. Nothing is checked or derived from them.
 */
package com.cydavio.wit.entity;

/**
 * 第三方登录用户信息
 */
public class ThirdpartyInfoEntity {

    private String source;
    private String uuid;
    private String openid;
    private String app_id;
    /**
     * A String, so it must be compared by text and not treated as a number.
     */
    private String result_code;
    private String scope;
    private String state;
    /**
     * The underscored name is kept, so the bean property is auth_code.
     */
    private String auth_code;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

}
