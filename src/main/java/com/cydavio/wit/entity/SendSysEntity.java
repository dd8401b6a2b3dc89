/*
 * Pairs an event type String with content of any type.
 */
package com.cydavio.wit.entity;

public class SendSysEntity {
    private String event_type;
    /**
     * Declared as Object, so readers must check the type and cast to whatever the event carries.
     */
    private Object event_content;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public Object getEvent_content() {
        return event_content;
    }

    public void setEvent_content(Object event_content) {
        this.event_content = event_content;
    }

}
