/*
 * Stores one chat message record: ids, session, sender, type, content, status and read values, a
 * recall summary, several time values and a nested SendYChatGroupAccountEntity. It has no logic,
 * and each setter overwrites its field with the value given.
 */
package com.cydavio.wit.entity;

public class SendYChatMsgEntity {
    /**
     * Boxed Long, null until set.
     */
    private Long id;
    private String useraccount_id;
    private String account_id;
    private String session_id;
    private String sender_name;
    private String sender_id;
    private String msg_type;
    /**
     * Declared as Object, so content may be text, a map or anything else; readers must check its
     * type before casting.
     */
    private Object content;
    /**
     * status and read are Strings, not booleans or ints, so comparisons must use their text
     * values.
     */
    private String status;
    private String read;
    private String recall_summary;
    private String target_type;
    /**
     * create_at and update_at are Strings, while msg_time and old_update_at are Long, so mixing
     * them needs explicit conversion.
     */
    private String create_at;
    /**
     * The name is kept as is, so the bean property is orgin_msg_id.
     */
    private String orgin_msg_id;
    private Long msg_time;
    private String update_at;
    /**
     * A boxed Long kept apart from update_at; this class never keeps the two in step.
     */
    private Long old_update_at;
    private String relate_id;
    /**
     * An int that reads 0 when unset; the meaning of its values is not fixed here.
     */
    private int is_nickname;
    /**
     * Null unless set, and returned by reference, so changes made through the getter reach this
     * message.
     */
    private SendYChatGroupAccountEntity data;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getRecall_summary() {
        return recall_summary;
    }

    public void setRecall_summary(String recall_summary) {
        this.recall_summary = recall_summary;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getOrgin_msg_id() {
        return orgin_msg_id;
    }

    public void setOrgin_msg_id(String orgin_msg_id) {
        this.orgin_msg_id = orgin_msg_id;
    }

    public Long getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(Long msg_time) {
        this.msg_time = msg_time;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public Long getOld_update_at() {
        return old_update_at;
    }

    public void setOld_update_at(Long old_update_at) {
        this.old_update_at = old_update_at;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public int getIs_nickname() {
        return is_nickname;
    }

    public void setIs_nickname(int is_nickname) {
        this.is_nickname = is_nickname;
    }

    public SendYChatGroupAccountEntity getData() {
        return data;
    }

    public void setData(SendYChatGroupAccountEntity data) {
        this.data = data;
    }

}
