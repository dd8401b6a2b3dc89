/*
 * Holds two integer flags for one chat session, identified by id: its top state and its message
 * setting.
 */
package com.cydavio.wit.entity;

public class ChatMsgSessionTopEntity {
    private String id;
    /**
     * Both flags are int, so an unset one reads as 0.
     */
    private int is_top;
    private int msg_setting;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

}
