/*
 * Data is typed Object, so readers must check it and cast it according to type, and a wrong cast
 * throws ClassCastException.
 */
package com.cydavio.wit.entity;

/**
 * EventBus 消息：type 为事件类型，data 为事件内容
 */
public class EventMsgEntity {

    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
