/*
 * Response holder for adding an account to a chat group: an errcode and errmsg pair, a String
 * group_id and two int account ids, each with direct accessors.
 */
package com.cydavio.wit.entity;

public class MsgChatGroupAccountAddRespEntity {
    private int account_id;
    /**
     * Primitive int, so an unset errcode reads 0, the same as an explicit 0.
     */
    private int errcode;
    private String errmsg;
    private String group_id;
    private int useraccount_id;

    public int getAccount_id() {
        return account_id;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getUseraccount_id() {
        return useraccount_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setUseraccount_id(int useraccount_id) {
        this.useraccount_id = useraccount_id;
    }
}
