/*
 * Record of one account's membership in a chat group: school, group and several account ids,
 * contact and display details, status, user type, timestamps and a unique key. Almost every
 * accessor passes its value through unchanged. getIcon is the exception: it returns the stored
 * icon after passing it through UrlConfig.resolveIconUrl, so the value read can differ from the
 * value set. The no-arg constructor starts status at 1, while the full constructor takes status as
 * given.
 */
package com.cydavio.wit.db;

import config.UrlConfig;

/*
大群数据库表
*/
public class YChatGroupAccount {
    private Long id;

    private String school_id;
    private String group_id;
    private String account_id;
    private String useraccount_id;
    private String group_account_id;
    private String group_useraccount_id;
    private String tel;
    private String name;
    private String nick_name;
    /**
     * Holds the value as set; resolution happens only when it is read through getIcon.
     */
    private String icon;
    /**
     * A primitive int: 1 after the no-arg constructor, otherwise whatever the full constructor or
     * setStatus received.
     */
    private int status;
    private String detail;
    private String user_type;
    /**
     * Boxed, so both timestamps are null until set, unlike status.
     */
    private Long create_at;
    private Long update_at;
    private String yChatGroupAccount_unique;

    public String getAccount_id() {
        return this.account_id;
    }
    public Long getCreate_at() {
        return this.create_at;
    }
    public String getDetail() {
        return this.detail;
    }
    public String getGroup_account_id() {
        return this.group_account_id;
    }
    public String getGroup_id() {
        return this.group_id;
    }
    public String getGroup_useraccount_id() {
        return this.group_useraccount_id;
    }

    /**
     * Resolves on every call and does not cache. Copying an entry with setIcon(other.getIcon())
     * stores the resolved form, not the raw one.
     */
    public String getIcon() {
        return UrlConfig.resolveIconUrl(icon);
    }

    public Long getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
    public String getNick_name() {
        return this.nick_name;
    }
    public String getSchool_id() {
        return this.school_id;
    }

    public int getStatus() {
        return this.status;
    }
    public String getTel() {
        return this.tel;
    }
    public Long getUpdate_at() {
        return this.update_at;
    }
    public String getUser_type() {
        return this.user_type;
    }
    public String getUseraccount_id() {
        return this.useraccount_id;
    }
    public String getYChatGroupAccount_unique() {
        return this.yChatGroupAccount_unique;
    }
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public void setGroup_account_id(String group_account_id) {
        this.group_account_id = group_account_id;
    }
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    public void setGroup_useraccount_id(String group_useraccount_id) {
        this.group_useraccount_id = group_useraccount_id;
    }
    /**
     * Stores the raw value without resolving it.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }
    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }
    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }
    public void setYChatGroupAccount_unique(String yChatGroupAccount_unique) {
        this.yChatGroupAccount_unique = yChatGroupAccount_unique;
    }
    /**
     * Status starts at 1 here instead of Java's default 0; the other fields stay null.
     */
    public YChatGroupAccount() {
        this.status = 1;
    }
    /**
     * Parameters follow the field declaration order one to one, and status is taken as passed, so
     * 0 is possible here.
     */
    public YChatGroupAccount(
            Long id,
            String school_id,
            String group_id,
            String account_id,
            String useraccount_id,
            String group_account_id,
            String group_useraccount_id,
            String tel,
            String name,
            String nick_name,
            String icon,
            int status,
            String detail,
            String user_type,
            Long create_at,
            Long update_at,
            String yChatGroupAccount_unique
    ) {
        this.id = id;
        this.school_id = school_id;
        this.group_id = group_id;
        this.account_id = account_id;
        this.useraccount_id = useraccount_id;
        this.group_account_id = group_account_id;
        this.group_useraccount_id = group_useraccount_id;
        this.tel = tel;
        this.name = name;
        this.nick_name = nick_name;
        this.icon = icon;
        this.status = status;
        this.detail = detail;
        this.user_type = user_type;
        this.create_at = create_at;
        this.update_at = update_at;
        this.yChatGroupAccount_unique = yChatGroupAccount_unique;
    }
}
