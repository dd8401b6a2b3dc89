/*
 * Holds one friend notification from the server as seven fields, each read and written directly by
 * its getter and setter, with no checks or conversion. The field names use snake_case, so any
 * name-based mapper that fills this object must see exactly these spellings, and renaming a field
 * or accessor changes the key it matches.
 */
package com.cydavio.wit.entity;

//服务器返回的通知的实体
public class AddFriendServerEntity {
    private String account_id;
    private String apply_msg;
    /**
     * This is a Long wrapper, so create_at stays null until it is set, and unboxing it to long
     * while it is null throws NullPointerException.
     */
    private Long create_at;
    private String friend_account_id;
    /**
     * Starts at 0, so an instance whose setFriend_status is never called reports status 0.
     */
    private int friend_status = 0;
    private String friend_useraccount_id;
    private String useraccount_id;

    public String getAccount_id() {
        return account_id;
    }

    public String getApply_msg() {
        return apply_msg;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public String getFriend_account_id() {
        return friend_account_id;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public String getFriend_useraccount_id() {
        return friend_useraccount_id;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public void setFriend_account_id(String friend_account_id) {
        this.friend_account_id = friend_account_id;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public void setFriend_useraccount_id(String friend_useraccount_id) {
        this.friend_useraccount_id = friend_useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }
}
