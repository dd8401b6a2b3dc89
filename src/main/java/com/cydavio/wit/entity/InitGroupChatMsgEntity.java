/*
 * Carries four independent strings: a session id, a target id, a message type and a target type.
 * All of them start null and none is checked.
 */
package com.cydavio.wit.entity;

public class InitGroupChatMsgEntity {
    /**
     * Session id and target id are stored separately, and nothing derives one from the other.
     */
    private String session_id;
    private String target_id;
    private String msg_type;
    private String target_type;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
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

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

}
