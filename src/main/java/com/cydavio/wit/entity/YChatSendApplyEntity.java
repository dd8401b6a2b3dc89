/*
 * Plain data holder for a chat friend or contact application: who applied, their names, phone,
 * icon, school, user type, the message sent and a status. Every field is exposed through an
 * unchecked getter and setter pair, so callers fill and read it field by field. No field is
 * validated, and equality falls back to object identity.
 */
package com.cydavio.wit.entity;

public class YChatSendApplyEntity {
    /**
     * status is the only primitive field, so it reads 0 rather than null before it is set; every
     * other field is a String that stays null until assigned.
     */
    private int status;
    private String fyuserAccountId;
    private String nickName;
    private String applyMsg;
    /**
     * Ids such as schoolId and fAccountid, and userType as well, are kept as text, so any numeric
     * comparison has to parse them first.
     */
    private String schoolId;
    private String fAccountid;
    private String tel;
    private String name;
    private String pinyinName;
    private String icon;
    private String detail;
    private String userType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFyuserAccountId() {
        return fyuserAccountId;
    }

    public void setFyuserAccountId(String fyuserAccountId) {
        this.fyuserAccountId = fyuserAccountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getFAccountid() {
        return fAccountid;
    }

    public void setFAccountid(String fAccountid) {
        this.fAccountid = fAccountid;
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

}
