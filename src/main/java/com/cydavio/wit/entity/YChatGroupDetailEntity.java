/*
 * Bundles a YChatGroup, a list of YChatGroupAccount entries, and group account, user type, top and
 * session values, each behind a direct getter and setter with no logic.
 */
package com.cydavio.wit.entity;

import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;

import java.util.List;

public class YChatGroupDetailEntity {

    /**
     * Long wrapper, so group_account_id is null until set, and unboxing it then throws
     * NullPointerException.
     */
    private Long group_account_id;
    private String group_account_name;
    private YChatGroup group_detail;
    private String group_user_type;
    /**
     * Primitive int, so is_top reads 0 until it is set.
     */
    private int is_top;
    private String session_id;
    /**
     * Declared with the full java.util.List name, although List is imported; both refer to the
     * same type. The setter stores the caller's list and the getter returns that same list, so
     * changes made through either side are visible to both. It is null until set.
     */
    private java.util.List<YChatGroupAccount> account;

    public List<YChatGroupAccount> getAccount() {
        return account;
    }

    public Long getGroup_account_id() {
        return group_account_id;
    }

    public String getGroup_account_name() {
        return group_account_name;
    }

    public YChatGroup getGroup_detail() {
        return group_detail;
    }

    public String getGroup_user_type() {
        return group_user_type;
    }

    public int getIs_top() {
        return is_top;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setAccount(List<YChatGroupAccount> account) {
        this.account = account;
    }

    public void setGroup_account_id(Long group_account_id) {
        this.group_account_id = group_account_id;
    }

    public void setGroup_account_name(String group_account_name) {
        this.group_account_name = group_account_name;
    }

    public void setGroup_detail(YChatGroup group_detail) {
        this.group_detail = group_detail;
    }

    public void setGroup_user_type(String group_user_type) {
        this.group_user_type = group_user_type;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
