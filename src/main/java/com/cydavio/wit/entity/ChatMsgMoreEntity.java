/*
 * Holds three String values, last_id, msg_type and session_id, all null until set. Nothing here
 * checks or defaults them, so a caller that sends this object must fill each one itself.
 */
package com.cydavio.wit.entity;

/**
 * 懒加载的数据类
 */
public class ChatMsgMoreEntity {
    private String last_id;
    private String msg_type;
    private String session_id;

    public String getLast_id() {
        return last_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
