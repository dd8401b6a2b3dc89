/*
 * Pairs a session id with an integer count, which reads 0 until set and has no bounds enforced.
 */
package com.cydavio.wit.entity;

public class ChatMsgSessionReadCountEntity {
    private String id;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
