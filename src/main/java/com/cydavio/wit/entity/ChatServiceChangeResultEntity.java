/*
 * Carries the result of a chat service change as ten fields with direct accessors. The numeric and
 * flag fields are primitives, so absent values read as 0 or false rather than null.
 */
package com.cydavio.wit.entity;

public class ChatServiceChangeResultEntity {
    /**
     * account_id, target_id and useraccount_id are int here, while sender_id and relate_id are
     * String, so ids must be converted before they are compared across these fields.
     */
    private int account_id;
    /**
     * Primitive long, so an unset create_at reads 0 rather than null.
     */
    private long create_at;
    private String create_state;
    private String msg_type;
    private String relate_id;
    /**
     * This flag is read through isResult, not getResult, following the JavaBeans naming for
     * boolean; a mapper keyed on accessors sees the property as result.
     */
    private boolean result;
    private String sender_id;
    private int target_id;
    private String target_type;
    private int useraccount_id;

    public int getAccount_id() {
        return account_id;
    }

    public long getCreate_at() {
        return create_at;
    }

    public String getCreate_state() {
        return create_state;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public int getUseraccount_id() {
        return useraccount_id;
    }

    public boolean isResult() {
        return result;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setCreate_state(String create_state) {
        this.create_state = create_state;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public void setUseraccount_id(int useraccount_id) {
        this.useraccount_id = useraccount_id;
    }
}
