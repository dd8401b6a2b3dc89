/*
 * Describes an update to the members of one target, sent by one sender: the target id and type,
 * the sender id and a list of changed members. Each member entry carries a user-account id,
 * nickname and icon. The list is held by reference, and the nested member class is static, so
 * entries can be built on their own.
 */
package com.cydavio.wit.entity;

import java.util.List;

public class GroupAccountUpdateEntity {
    private String target_id;
    private String target_type;
    private String sender_id;
    /**
     * Null until set, and no copy is made, so changes to the caller's list show here and an absent
     * list must be checked before iterating.
     */
    private List<GroupUpdMembersBean> group_upd_members;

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

    public List<GroupUpdMembersBean> getGroup_upd_members() {
        return group_upd_members;
    }

    public void setGroup_upd_members(List<GroupUpdMembersBean> group_upd_members) {
        this.group_upd_members = group_upd_members;
    }

    public static class GroupUpdMembersBean {
        private String useraccountId;
        private String nick_name;
        private String icon;

        public String getUseraccountId() {
            return useraccountId;
        }

        public void setUseraccountId(String useraccountId) {
            this.useraccountId = useraccountId;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

    }

}
