package com.cydavio.wit.entity;

/**
 * Stores an id, a message type, content, a session id and group ids, all as plain Strings, with no
 * logic.
 */
public class SendGroupYChatMsgEntity {
    private String id;
    private String msg_type;
    /**
     * Content is a String here, while SendYChatMsgEntity keeps it as an Object and
     * SendYChatGroupContentEntity keeps it as a JSONObject.
     */
    private String content;
    private String session_id;
    /**
     * One String; if it lists several groups, splitting them is left to the reader.
     */
    private String group_ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(String group_ids) {
        this.group_ids = group_ids;
    }

}
