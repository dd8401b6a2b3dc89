/*
 * Holds one chat message: the session it belongs to, sender id and name, message type and file
 * category, content, status and read flags, recall summary, times, original message id and batch
 * number. The field initializers give a new message default values. The no-argument constructor
 * keeps those defaults, while the full constructor overwrites every field, including with null.
 * Accessors read and write fields unchanged.
 */
package com.cydavio.wit.db;

/**
 * 聊天记录
 */
public class YChatMsg {

    /**
     * Boxed Long, so it stays null until set, unlike the int fileCategory.
     */
    private Long id;
    private String useraccount_id;
    /**
     * Defaults to "0" for messages built with the no-argument constructor.
     */
    private String account_id = "0";
    private String session_id;
    private String sender_id;
    private String sender_name;
    private String relate_id;
    /**
     * Defaults to "text", so a message counts as text until setMsg_type changes it.
     */
    private String msg_type = "text";
    /**
     * Int code defaulting to 10; no meaning is attached to it in this class.
     */
    private int fileCategory = 10;
    private String content;
    /**
     * Status and read are strings, both "1" by default.
     */
    private String status = "1";
    private String read = "1";
    private String recall_summary;
    private Long create_at;
    private Long update_at;
    /**
     * Separate from create_at and update_at; each of the three is a boxed Long that can be null.
     */
    private Long msg_time;
    /**
     * Spelled orgin as it stands, in the field, getter and setter alike.
     */
    private String orgin_msg_id;
    private Long batch_no;
    private String ychatmsg_unique;

    /**
     * Replaces every initializer default: passing null for msg_type leaves it null, not "text".
     */
    public YChatMsg(Long id, String useraccount_id, String account_id, String session_id, String sender_id, String sender_name, String relate_id, String msg_type, int fileCategory, String content, String status, String read, String recall_summary, Long create_at, Long update_at, Long msg_time, String orgin_msg_id, Long batch_no, String ychatmsg_unique) {
        this.id = id;
        this.useraccount_id = useraccount_id;
        this.account_id = account_id;
        this.session_id = session_id;
        this.sender_id = sender_id;
        this.sender_name = sender_name;
        this.relate_id = relate_id;
        this.msg_type = msg_type;
        this.fileCategory = fileCategory;
        this.content = content;
        this.status = status;
        this.read = read;
        this.recall_summary = recall_summary;
        this.create_at = create_at;
        this.update_at = update_at;
        this.msg_time = msg_time;
        this.orgin_msg_id = orgin_msg_id;
        this.batch_no = batch_no;
        this.ychatmsg_unique = ychatmsg_unique;
    }

    /**
     * Leaves account_id "0", msg_type "text", fileCategory 10, status "1" and read "1"; everything
     * else stays null.
     */
    public YChatMsg() {
    }


    public String getAccount_id() {
        return this.account_id;
    }

    public Long getBatch_no() {
        return this.batch_no;
    }

    public String getContent() {
        return this.content;
    }

    public Long getCreate_at() {
        return this.create_at;
    }
    public int getFileCategory() {
        return this.fileCategory;
    }

    public Long getId() {
        return this.id;
    }

    public Long getMsg_time() {
        return this.msg_time;
    }

    public String getMsg_type() {
        return this.msg_type;
    }

    public String getOrgin_msg_id() {
        return this.orgin_msg_id;
    }

    public String getRead() {
        return this.read;
    }

    public String getRecall_summary() {
        return this.recall_summary;
    }

    public String getRelate_id() {
        return this.relate_id;
    }

    public String getSender_id() {
        return this.sender_id;
    }

    public String getSender_name() {
        return this.sender_name;
    }

    public String getSession_id() {
        return this.session_id;
    }

    public String getStatus() {
        return this.status;
    }

    public Long getUpdate_at() {
        return this.update_at;
    }

    public String getUseraccount_id() {
        return this.useraccount_id;
    }

    public String getYchatmsg_unique() {
        return this.ychatmsg_unique;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setBatch_no(Long batch_no) {
        this.batch_no = batch_no;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }
    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsg_time(Long msg_time) {
        this.msg_time = msg_time;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setOrgin_msg_id(String orgin_msg_id) {
        this.orgin_msg_id = orgin_msg_id;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setRecall_summary(String recall_summary) {
        this.recall_summary = recall_summary;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public void setYchatmsg_unique(String ychatmsg_unique) {
        this.ychatmsg_unique = ychatmsg_unique;
    }
}
