/*
 * Carries one chat WebSocket message as an event_type string and an event_content string.
 * WebSocketManager hands instances of it to the screen's WebSocketCallback.
 */
package com.cydavio.wit.entity;

public class WebSocketMsgEntity {
    private String event_type;
    private String event_content;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_content() {
        return event_content;
    }

    public void setEvent_content(String event_content) {
        this.event_content = event_content;
    }

}
