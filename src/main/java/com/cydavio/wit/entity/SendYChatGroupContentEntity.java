/*
 * Holds one message's routing ids (account, sender, user account, target type and target id), its
 * message id and type, a JSON content object and a creation time. SendMsgEntity carries a list of
 * these as its event content.
 */
package com.cydavio.wit.entity;

import com.alibaba.fastjson.JSONObject;

public class SendYChatGroupContentEntity {
    private String account_id;
    private String sender_id;
    private String useraccount_id;
    private String target_type;
    private String target_id;
    private String msg_id;
    private String msg_type;
    /**
     * The JSONObject is returned by reference, so callers that edit it change this entity.
     */
    private JSONObject content;
    /**
     * Boxed Long, null when absent, unlike a primitive that would read 0.
     */
    private Long create_at;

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

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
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

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

}
