/*
 * Describes a friend-add event: an integer status, the other person's profile in a nested
 * FriendDetailBean, a creation time, the application message and a target type. FriendDetailBean
 * is static, so it can be built on its own. Its fields repeat part of AccountInfoEntity, without
 * nick_name, status or update time.
 */
package com.cydavio.wit.entity;

public class EventFriendAddEntity {
    /**
     * Primitive int, so an absent status reads as 0.
     */
    private int friend_status;
    /**
     * Null until set, so callers must check it before reading its fields.
     */
    private FriendDetailBean friend_detail;
    /**
     * Primitive long, so an absent time reads as 0 and never null, and 0 cannot be told apart from
     * a missing value.
     */
    private long create_at;
    /**
     * Free text stored unchanged, which may be null or empty.
     */
    private String apply_msg;
    private String target_type;

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public FriendDetailBean getFriend_detail() {
        return friend_detail;
    }

    public void setFriend_detail(FriendDetailBean friend_detail) {
        this.friend_detail = friend_detail;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public String getApply_msg() {
        return apply_msg;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    /**
     * Every field is an independent string that is neither required nor checked, so any of them
     * may be null.
     */
    public static class FriendDetailBean {
        private String schoolId;
        private String id;
        /**
         * Held alongside id as a separate value, and nothing links the two.
         */
        private String useraccountId;
        private String tel;
        private String name;
        private String pinyinName;
        private String icon;
        private String detail;
        private String userType;

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUseraccountId() {
            return useraccountId;
        }

        public void setUseraccountId(String useraccountId) {
            this.useraccountId = useraccountId;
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

        public String getPinyinName() {
            return pinyinName;
        }

        public void setPinyinName(String pinyinName) {
            this.pinyinName = pinyinName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

    }

}
