/*
 * Holds one chat event message: the owning account ids, sender, target type and id, message type,
 * content, status, message id, create state, creation time, a related id and a file category. All
 * fields are mutable and unchecked. The strings and the boxed creation time start null, and
 * fileCategory starts at 10, the same default as ContentBean.
 */
package com.cydavio.wit.entity;

public class EventContentBean {
    /**
     * Both useraccount_id and account_id are stored, and neither is derived from the other.
     */
    private String useraccount_id;
    private String account_id;
    private String sender_id;
    private String sender_name;
    private String target_type;
    private String target_id;
    private String msg_type;
    /**
     * Carried as a single string that this class does not parse.
     */
    private String content;
    /**
     * A String here, whereas AccountInfoEntity keeps its status as an int, so compare it as text.
     */
    private String status;
    private String msg_id;
    private String create_state;
    /**
     * Boxed Long, unlike EventFriendAddEntity's primitive create_at, so an absent time stays null
     * here instead of 0. Sorting or arithmetic on it must check for null first.
     */
    private Long create_at;
    private String relate_id;
    /**
     * Defaults to 10, not 0, so a message built without a category still reports 10.
     */
    private int fileCategory = 10;

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getCreate_state() {
        return create_state;
    }

    public void setCreate_state(String create_state) {
        this.create_state = create_state;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public int getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

}
