/*
 * Stores the status code, message and identifiers of one result, with no logic of its own.
 */
package com.cydavio.wit.entity;

/**
 * 登录、切换账号结果
 */
public class LoginResultEntity {

    /**
     * Primitive int, so a missing value reads as 0, and callers cannot tell that apart from a real
     * 0 code.
     */
    private int statusCode;
    private String message;
    private String accid;
    /**
     * The underscored names are kept as the bean properties net_token and useraccount_id.
     */
    private String net_token;
    private String useraccount_id;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNet_token() {
        return net_token;
    }

    public void setNet_token(String net_token) {
        this.net_token = net_token;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

}
