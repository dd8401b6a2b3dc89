/*
 * Holds one chat group record for an account: its group id, type, name, icon, message and nickname
 * settings, manager ids, status, detail text and audit ids and times. Apart from getIcon, which
 * expands the stored icon through UrlConfig.fullUrl, accessors copy fields unchanged. The
 * no-argument constructor starts the four int settings at 1, and toString dumps every field for
 * logging. YChatMsgSession.getIsInvalid reads group_type and status from records found by group
 * id.
 */
package com.cydavio.wit.db;

import config.UrlConfig;

public class YChatGroup {
    private Long id;
    private String school_id;
    private String account_id;
    private String useraccount_id;
    /**
     * External group id, distinct from the numeric id; YChatMsgSession looks groups up by this
     * value through ChatGroupDbHelper.
     */
    private String group_id;
    /**
     * YChatMsgSession.getIsInvalid only checks status for groups whose type is 2; other types
     * leave the session's flag untouched.
     */
    private int group_type;
    private String name;
    private String icon;
    /**
     * Int flag, 1 by default from the no-argument constructor.
     */
    private int msg_setting;
    private int is_nickname;
    /**
     * A single string holding the managers' account ids; nothing here splits or checks it.
     */
    private String manage_account_ids;
    /**
     * Defaults to 1; for a type 2 group, any value other than 0 makes the matching session report
     * invalid.
     */
    private int status;
    private String detail;
    private Long create_at;
    private String create_by_id;
    private Long update_at;
    private String update_by_id;
    private String yChatGroup_unique;

    /**
     * Copies every argument as given, so int settings passed as 0 stay 0 rather than taking the
     * no-argument defaults.
     */
    public YChatGroup(Long id, String school_id, String account_id, String useraccount_id, String group_id, int group_type, String name, String icon, int msg_setting, int is_nickname, String manage_account_ids, int status, String detail, Long create_at, String create_by_id, Long update_at, String update_by_id, String yChatGroup_unique) {
        this.id = id;
        this.school_id = school_id;
        this.account_id = account_id;
        this.useraccount_id = useraccount_id;
        this.group_id = group_id;
        this.group_type = group_type;
        this.name = name;
        this.icon = icon;
        this.msg_setting = msg_setting;
        this.is_nickname = is_nickname;
        this.manage_account_ids = manage_account_ids;
        this.status = status;
        this.detail = detail;
        this.create_at = create_at;
        this.create_by_id = create_by_id;
        this.update_at = update_at;
        this.update_by_id = update_by_id;
        this.yChatGroup_unique = yChatGroup_unique;
    }

    /**
     * Defaults for a new group: type, message setting, nickname flag and status all 1; strings and
     * Long times stay null.
     */
    public YChatGroup() {
        this.group_type = 1;
        this.msg_setting = 1;
        this.is_nickname = 1;
        this.status = 1;
    }

    public String getAccount_id() {
        return this.account_id;
    }

    public Long getCreate_at() {
        return this.create_at;
    }

    public String getCreate_by_id() {
        return this.create_by_id;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getGroup_id() {
        return this.group_id;
    }

    public int getGroup_type() {
        return this.group_type;
    }

    /**
     * Returns the stored icon through UrlConfig.fullUrl; setIcon and toString work on the raw
     * value.
     */
    public String getIcon() {
        return UrlConfig.fullUrl(this.icon);
    }

    public Long getId() {
        return this.id;
    }

    public int getIs_nickname() {
        return this.is_nickname;
    }

    public String getManage_account_ids() {
        return this.manage_account_ids;
    }

    public int getMsg_setting() {
        return this.msg_setting;
    }

    public String getName() {
        return this.name;
    }

    public String getSchool_id() {
        return this.school_id;
    }

    public int getStatus() {
        return this.status;
    }

    public Long getUpdate_at() {
        return this.update_at;
    }

    public String getUpdate_by_id() {
        return this.update_by_id;
    }

    public String getUseraccount_id() {
        return this.useraccount_id;
    }

    public String getYChatGroup_unique() {
        return this.yChatGroup_unique;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public void setCreate_by_id(String create_by_id) {
        this.create_by_id = create_by_id;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_nickname(int is_nickname) {
        this.is_nickname = is_nickname;
    }

    public void setManage_account_ids(String manage_account_ids) {
        this.manage_account_ids = manage_account_ids;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public void setUpdate_by_id(String update_by_id) {
        this.update_by_id = update_by_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public void setYChatGroup_unique(String yChatGroup_unique) {
        this.yChatGroup_unique = yChatGroup_unique;
    }

    @Override
    public String toString() {
        // Prints the raw icon field rather than getIcon's expanded form, and quotes string fields
        // so null shows as 'null'.
        return "YChatGroup{" +
                "id=" + id +
                ", school_id='" + school_id + '\'' +
                ", account_id='" + account_id + '\'' +
                ", useraccount_id='" + useraccount_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_type=" + group_type +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", msg_setting=" + msg_setting +
                ", is_nickname=" + is_nickname +
                ", manage_account_ids='" + manage_account_ids + '\'' +
                ", status=" + status +
                ", detail='" + detail + '\'' +
                ", create_at=" + create_at +
                ", create_by_id='" + create_by_id + '\'' +
                ", update_at=" + update_at +
                ", update_by_id='" + update_by_id + '\'' +
                ", yChatGroup_unique='" + yChatGroup_unique + '\'' +
                '}';
    }
}
