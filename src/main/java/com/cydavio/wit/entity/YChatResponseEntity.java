/*
 * Response holder for a chat message: errcode and errmsg, plus msg_id, msg_type, fileSize,
 * convertState and two String account ids, all with direct accessors.
 */
package com.cydavio.wit.entity;

public class YChatResponseEntity {

    /**
     * account_id and useraccount_id are Strings here, whereas the group-add response keeps them as
     * int, so values passed between the two types need conversion.
     */
    private String account_id;
    private int convertState;
    /**
     * errcode and convertState are primitive ints and read 0 until set, so a response that omits
     * errcode looks the same as one that reports 0.
     */
    private int errcode;
    private String errmsg;
    private String fileSize;
    private String msg_id;
    private String msg_type;
    private String useraccount_id;

    public String getAccount_id() {
        return account_id;
    }

    public int getConvertState() {
        return convertState;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setConvertState(int convertState) {
        this.convertState = convertState;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }
}
