/*
 * Pairs a group id with an integer count, which reads 0 until set and has no range enforced.
 */
package com.cydavio.wit.entity;

public class GroupChatDetailEntity {
    private String group_id;
    private int count;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
