/*
 * Describes one account record within a group: school, group, account and user-account ids,
 * contact and display fields, a status, a JSON detail object, timestamps, a target type and a
 * friend status. It has no logic, and each field keeps whatever its setter received.
 * SendYChatMsgEntity carries one of these as its data field.
 */
package com.cydavio.wit.entity;

import com.alibaba.fastjson.JSONObject;

public class SendYChatGroupAccountEntity {
    /**
     * Boxed Long, so it stays null when unset rather than reading 0.
     */
    private Long id;
    private String school_id;
    private String group_id;
    private String account_id;
    private String useraccount_id;
    /**
     * group_account_id and group_useraccount_id are separate fields from account_id and
     * useraccount_id; copying a record needs both pairs.
     */
    private String group_account_id;
    private String group_useraccount_id;
    private String tel;
    private String name;
    private String nick_name;
    private String icon;
    private String user_type;
    /**
     * A primitive int, unlike the boxed timestamps, so it defaults to 0.
     */
    private int status;
    /**
     * A fastjson JSONObject, so nested keys stay untyped; getDetail returns the same object, and
     * edits made through it change this entity.
     */
    private JSONObject detail;
    /**
     * create_at and update_at are Long here, while SendYChatMsgEntity stores its own create_at and
     * update_at as Strings.
     */
    private Long create_at;
    private Long update_at;
    private String target_type;
    /**
     * A String, not an int like status, so it must be compared by text.
     */
    private String friend_status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public String getGroup_account_id() {
        return group_account_id;
    }

    public void setGroup_account_id(String group_account_id) {
        this.group_account_id = group_account_id;
    }

    public String getGroup_useraccount_id() {
        return group_useraccount_id;
    }

    public void setGroup_useraccount_id(String group_useraccount_id) {
        this.group_useraccount_id = group_useraccount_id;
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

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JSONObject getDetail() {
        return detail;
    }

    public void setDetail(JSONObject detail) {
        this.detail = detail;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(String friend_status) {
        this.friend_status = friend_status;
    }

}
