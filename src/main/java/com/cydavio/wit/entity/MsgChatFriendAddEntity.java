/*
 * Combines a sender id and a target id with a GroupDetailEntity, a list of added members and a
 * full member list, plus a creation state and time. The class only stores what it is given, and
 * both lists are kept and returned by reference.
 */
package com.cydavio.wit.entity;

import java.util.List;

public class MsgChatFriendAddEntity {
    private String target_id;
    private String sender_id;
    private GroupDetailEntity group_detail;
    /**
     * Each GroupAddMembersBean holds only a useraccount_id; duplicates and an empty list pass
     * through untouched.
     */
    private List<GroupAddMembersBean> group_add_members;
    /**
     * Kept separate from group_add_members: this list holds whole GroupMembersEntity objects,
     * while the added list holds only ids.
     */
    private List<GroupMembersEntity> group_members;
    /**
     * create_state and create_at are both Strings, so parsing create_at as a time is left to
     * callers.
     */
    private String create_state;
    private String create_at;

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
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

    public List<GroupAddMembersBean> getGroup_add_members() {
        return group_add_members;
    }

    public void setGroup_add_members(List<GroupAddMembersBean> group_add_members) {
        this.group_add_members = group_add_members;
    }

    public List<GroupMembersEntity> getGroup_members() {
        return group_members;
    }

    public void setGroup_members(List<GroupMembersEntity> group_members) {
        this.group_members = group_members;
    }

    public String getCreate_state() {
        return create_state;
    }

    public void setCreate_state(String create_state) {
        this.create_state = create_state;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public static class GroupAddMembersBean {
        private String useraccount_id;

        public String getUseraccount_id() {
            return useraccount_id;
        }

        public void setUseraccount_id(String useraccount_id) {
            this.useraccount_id = useraccount_id;
        }

    }

}
