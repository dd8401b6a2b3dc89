/*
 * Wraps a single event_type string, which is null until setEvent_type is called.
 */
package com.cydavio.wit.entity;

public class ApplyEntity {
    private String event_type;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }
}
