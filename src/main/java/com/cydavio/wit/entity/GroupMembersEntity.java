/*
 * Holds one group member's profile: ids, phone, name, nickname, icon, detail, user type and an
 * integer status. Its fields are a subset of AccountInfoEntity's with the same names, but the two
 * types are unrelated, so converting between them means copying field by field.
 */
package com.cydavio.wit.entity;

public class GroupMembersEntity {
    private String id;
    /**
     * Kept separate from id, and nothing links the two.
     */
    private String useraccountId;
    private String tel;
    private String name;
    private String nick_name;
    private String icon;
    private String detail;
    private String userType;
    /**
     * Primitive int, so an unset status reads as 0, the same as an explicit 0.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUseraccountId() {
        return useraccountId;
    }

    public void setUseraccountId(String useraccountId) {
        this.useraccountId = useraccountId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
