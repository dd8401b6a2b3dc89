/*
 * Three independent strings for a page (its type, message type and session id), each of which may
 * be null and none of which is checked.
 */
package com.cydavio.wit.entity;

/**
 * 页面 globalFn.gainHref() 返回的当前页面信息
 */
public class FaceEntitiy {

    private String type;
    private String msg_type;
    /**
     * Null when no session is given, so check it before using it as a key.
     */
    private String session_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

}
