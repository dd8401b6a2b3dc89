/*
 * Holds one account's profile in mutable, unchecked fields: three separate ids, a school id,
 * phone, names, icon, an integer status, an application message, detail, user type and a boxed
 * update time. ChatServiceChangeResultRespEntity embeds it as relate_detail. GroupMembersEntity
 * repeats a subset of its fields under the same names.
 */
package com.cydavio.wit.entity;

public class AccountInfoEntity {
    /**
     * id, useraccountId and account_id are three independent fields, and setting one never updates
     * the others.
     */
    private String id;
    private String schoolId;
    private String useraccountId;
    private String tel;
    private String name;
    /**
     * Snake-case and camel-case names sit side by side here, and each getter and setter matches
     * its field exactly, so rename all three together.
     */
    private String nick_name;
    private String pinyinName;
    private String icon;
    /**
     * Primitive int, so an unset status reads as 0, the same as an explicit 0.
     */
    private int status;
    private String applyMsg;
    private String detail;
    private String userType;
    /**
     * Boxed Long, so it stays null until set, and unboxing that null into a long throws
     * NullPointerException.
     */
    private Long updateAt;
    private String account_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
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

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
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

    public Long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }

}
