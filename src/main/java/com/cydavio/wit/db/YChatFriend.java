/*
 * Holds one friend record of the chat data: the owner's and the friend's ids, display names,
 * contact number, request message, status and a free-form detail string. Plain getters and setters
 * copy fields as they are, with two exceptions. getIcon expands the stored icon through
 * UrlConfig.fullUrl. getFixed derives the fixed flag from the JSON in detail and caches it in the
 * fixed field. The no-argument constructor presets read and status, while the full constructor
 * takes every field except fixed.
 */
package com.cydavio.wit.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import config.UrlConfig;

public class YChatFriend {
    private Long id;
    private String school_id;
    private String account_id;
    private String useraccount_id;
    private String friend_account_id;
    private String friend_useraccount_id;
    /**
     * Kept as a string; the no-argument constructor starts it at "1".
     */
    private String read;
    private String tel;
    private String name;
    private String nick_name;
    private String pinyin_name;
    private String icon;
    /**
     * Starts at 0 from the no-argument constructor; YChatMsgSession.getIsInvalid treats a value of
     * 1 on a fixed friend as invalid.
     */
    private int status;
    private String apply_msg;
    /**
     * May carry a JSON object; getFixed reads its "fixed" key, and any other content is passed
     * through untouched.
     */
    private String detail;

    /**
     * Empty text, or text that fastjson does not accept as a JSON object, leaves the cached value
     * in place, which is 0 unless setFixed or an earlier parse changed it.
     */
    public int getFixed() {
        if (TextUtils.isEmpty(detail) || !JSON.isValidObject(detail)) return fixed;
        JSONObject object = JSON.parseObject(detail);
        // fastjson's getIntValue yields 0 when the key is absent, so detail {"fixed":1} gives 1
        // and {} gives 0, each also stored in the field.
        fixed = object.getIntValue("fixed");
        return fixed;
    }

    /**
     * The stored value is replaced by the next getFixed call whenever detail holds a valid JSON
     * object, so this only sticks while detail is empty or not a JSON object.
     */
    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    /**
     * Cache behind getFixed; not set by either constructor, so it starts at 0.
     */
    int fixed;

    private String user_type;
    private Long create_at;
    private String create_by_id;
    private Long update_at;
    private String update_by_id;
    private String yChatFriend_unique;

    /**
     * Copies every argument straight into its field, nulls included; fixed is not among them, so
     * it starts at 0 until getFixed or setFixed sets it.
     */
    public YChatFriend(Long id, String school_id, String account_id, String useraccount_id, String friend_account_id, String friend_useraccount_id, String read, String tel, String name, String nick_name, String pinyin_name, String icon, int status, String apply_msg, String detail, String user_type, Long create_at, String create_by_id, Long update_at, String update_by_id, String yChatFriend_unique) {
        this.id = id;
        this.school_id = school_id;
        this.account_id = account_id;
        this.useraccount_id = useraccount_id;
        this.friend_account_id = friend_account_id;
        this.friend_useraccount_id = friend_useraccount_id;
        this.read = read;
        this.tel = tel;
        this.name = name;
        this.nick_name = nick_name;
        this.pinyin_name = pinyin_name;
        this.icon = icon;
        this.status = status;
        this.apply_msg = apply_msg;
        this.detail = detail;
        this.user_type = user_type;
        this.create_at = create_at;
        this.create_by_id = create_by_id;
        this.update_at = update_at;
        this.update_by_id = update_by_id;
        this.yChatFriend_unique = yChatFriend_unique;
    }

    public String getAccount_id() {
        return this.account_id;
    }

    public String getApply_msg() {
        return this.apply_msg;
    }

    public Long getCreate_at() {
        return this.create_at;
    }

    public String getCreate_by_id() {
        return this.create_by_id;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getFriend_account_id() {
        return this.friend_account_id;
    }

    public String getFriend_useraccount_id() {
        return this.friend_useraccount_id;
    }

    /**
     * Returns the stored icon passed through UrlConfig.fullUrl, so the value read back differs
     * from the raw value given to setIcon.
     */
    public String getIcon() {
        return UrlConfig.fullUrl(this.icon);
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public String getPinyin_name() {
        return this.pinyin_name;
    }

    public String getRead() {
        return this.read;
    }

    public String getSchool_id() {
        return this.school_id;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTel() {
        return this.tel;
    }

    public Long getUpdate_at() {
        return this.update_at;
    }

    public String getUpdate_by_id() {
        return this.update_by_id;
    }

    public String getUser_type() {
        return this.user_type;
    }

    public String getUseraccount_id() {
        return this.useraccount_id;
    }

    public String getYChatFriend_unique() {
        return this.yChatFriend_unique;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public void setCreate_by_id(String create_by_id) {
        this.create_by_id = create_by_id;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFriend_account_id(String friend_account_id) {
        this.friend_account_id = friend_account_id;
    }

    public void setFriend_useraccount_id(String friend_useraccount_id) {
        this.friend_useraccount_id = friend_useraccount_id;
    }

    /**
     * Stores the raw value; only getIcon applies the UrlConfig.fullUrl expansion.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPinyin_name(String pinyin_name) {
        this.pinyin_name = pinyin_name;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public void setUpdate_by_id(String update_by_id) {
        this.update_by_id = update_by_id;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public void setYChatFriend_unique(String yChatFriend_unique) {
        this.yChatFriend_unique = yChatFriend_unique;
    }

    /**
     * Defaults for a newly created friend record: read "1" and status 0; all other fields stay
     * null.
     */
    public YChatFriend() {
        this.read = "1";
        this.status = 0;
    }
}
