/*
 * Holds the error code, error message and errmsg_index from a WebSocket message reply. Both ints
 * read 0 until set, and nothing here checks or interprets the values.
 */
package com.cydavio.wit.entity;

public class WebSocketMsgResponse {
    private int errcode;
    private String errmsg;
    private int errmsg_index;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrmsg_index() {
        return errmsg_index;
    }

    public void setErrmsg_index(int errmsg_index) {
        this.errmsg_index = errmsg_index;
    }

}
