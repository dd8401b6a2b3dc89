/*
 * Describes a group update: the target id and type, the sender id and the group's new details in a
 * GroupDetailEntity. GroupForbiddenEntitiy extends it unchanged, so any field added here also
 * appears there.
 */
package com.cydavio.wit.entity;

public class GroupUpdateEntity {
    private String target_id;
    private String target_type;
    private String sender_id;
    /**
     * Null until set, and held by reference rather than copied.
     */
    private GroupDetailEntity group_detail;

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public GroupDetailEntity getGroup_detail() {
        return group_detail;
    }

    public void setGroup_detail(GroupDetailEntity group_detail) {
        this.group_detail = group_detail;
    }

}
