/*
 * Holds one group's settings as a GroupDataBean together with a list of MemberDataBean entries,
 * one per member. Both nested types only store values and have no logic. Every getter returns the
 * stored field itself, so a caller that edits the returned bean or list also changes this object.
 * Nothing is checked: object fields stay null and primitive fields stay 0 or false when they were
 * never set.
 */
package com.cydavio.wit.entity;

import java.util.List;

public class InviteGroupPersonalEntity {
    /**
     * Null until setGroupData is called, so readers must check it before reading any group field.
     */
    private GroupDataBean groupData;
    /**
     * The list reference passed to setMemberData is kept and returned without a copy, so order,
     * duplicates and emptiness are exactly as supplied.
     */
    private List<MemberDataBean> memberData;

    public GroupDataBean getGroupData() {
        return groupData;
    }

    public void setGroupData(GroupDataBean groupData) {
        this.groupData = groupData;
    }

    public List<MemberDataBean> getMemberData() {
        return memberData;
    }

    public void setMemberData(List<MemberDataBean> memberData) {
        this.memberData = memberData;
    }

    public static class GroupDataBean {
        private String groupId;
        /**
         * Primitive boolean, so an unset value reads as false and cannot be told apart from an
         * explicit false.
         */
        private boolean updateName;
        private String name;
        /**
         * An int that reads 0 when never set; the values it may take are not defined in this
         * class.
         */
        private int groupType;
        private String icon;
        /**
         * Held as one String; if it carries several ids, splitting them is left to the caller.
         */
        private String manageAccountIds;
        /**
         * Reads 0 when unset, which is the same as an explicit 0.
         */
        private int status;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public boolean isUpdateName() {
            return updateName;
        }

        public void setUpdateName(boolean updateName) {
            this.updateName = updateName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getManageAccountIds() {
            return manageAccountIds;
        }

        public void setManageAccountIds(String manageAccountIds) {
            this.manageAccountIds = manageAccountIds;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    /**
     * One member entry: all text fields start null and status starts at 0.
     */
    public static class MemberDataBean {
        private String userAccountId;
        private String accountId;
        private String schoolId;
        private String tel;
        private String name;
        private String nickName;
        private String icon;
        private int status;
        /**
         * A plain String here, while SendYChatGroupAccountEntity keeps detail as a JSONObject, so
         * moving data between the two needs a conversion.
         */
        private String detail;
        /**
         * The underscored name is kept as is, so the bean property derived from getUser_type and
         * setUser_type is user_type, unlike the camelCase fields beside it.
         */
        private String user_type;

        public String getUserAccountId() {
            return userAccountId;
        }

        public void setUserAccountId(String userAccountId) {
            this.userAccountId = userAccountId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

    }

}
