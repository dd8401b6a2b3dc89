/*
 * Pairs an event type String with a list of SendYChatGroupContentEntity items as its content.
 */
package com.cydavio.wit.entity;

import java.util.List;

public class SendMsgEntity {
    private String event_type;
    /**
     * A typed list, unlike SendSysEntity's bare Object; the list is stored and returned by
     * reference.
     */
    private List<SendYChatGroupContentEntity> event_content;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public List<SendYChatGroupContentEntity> getEvent_content() {
        return event_content;
    }

    public void setEvent_content(List<SendYChatGroupContentEntity> event_content) {
        this.event_content = event_content;
    }

}
