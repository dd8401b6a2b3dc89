/*
 * Holds one conversation entry in a chat list: target type and id, display name and icon, pin and
 * message settings, last message time and summary, unread count and audit fields. getIsInvalid
 * derives a 0 or 1 flag by looking up the target group or friend and checking its type and status.
 * getIcon expands the stored icon through UrlConfig.fullUrl. The remaining accessors copy fields
 * unchanged.
 */
package com.cydavio.wit.db;

import config.UrlConfig;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;

public class YChatMsgSession {
    private Long id;
    private String useraccount_id;
    /**
     * Defaults to "0", as in YChatMsg.
     */
    private String account_id = "0";
    private String target_type;
    private String target_id;
    private String sender_id;
    private String name;
    private String nick_name;
    private String icon;
    private int is_top;
    /**
     * Defaults to 1 when the no-argument constructor is used; the full constructor overwrites it.
     */
    private int msg_setting = 1;
    private Long last_msg_time;
    private String last_msg_summary;
    private int unread_msg_count;
    private Long create_at;
    private String create_by_id;
    private Long update_at;
    private String update_by_id;
    private String ychatmsgsession_unique;
    /**
     * Holds the last flag derived by getIsInvalid or given to setIsInvalid; neither constructor
     * sets it, so it starts at 0.
     */
    int isInvalid = 0;

    /**
     * Copies every argument as given; isInvalid is not an argument and keeps its 0 start.
     */
    public YChatMsgSession(Long id, String useraccount_id, String account_id, String target_type, String target_id, String sender_id, String name, String nick_name, String icon, int is_top, int msg_setting, Long last_msg_time, String last_msg_summary, int unread_msg_count, Long create_at, String create_by_id, Long update_at, String update_by_id, String ychatmsgsession_unique) {
        this.id = id;
        this.useraccount_id = useraccount_id;
        this.account_id = account_id;
        this.target_type = target_type;
        this.target_id = target_id;
        this.sender_id = sender_id;
        this.name = name;
        this.nick_name = nick_name;
        this.icon = icon;
        this.is_top = is_top;
        this.msg_setting = msg_setting;
        this.last_msg_time = last_msg_time;
        this.last_msg_summary = last_msg_summary;
        this.unread_msg_count = unread_msg_count;
        this.create_at = create_at;
        this.create_by_id = create_by_id;
        this.update_at = update_at;
        this.update_by_id = update_by_id;
        this.ychatmsgsession_unique = ychatmsgsession_unique;
    }

    public YChatMsgSession() {
    }

    public String getAccount_id() {
        return this.account_id;
    }
    public Long getCreate_at() {
        return this.create_at;
    }

    public String getCreate_by_id() {
        return this.create_by_id;
    }

    /**
     * Returns the stored icon through UrlConfig.fullUrl rather than the raw value given to
     * setIcon.
     */
    public String getIcon() {
        return UrlConfig.fullUrl(this.icon);
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Each call does a fresh lookup and writes the result into isInvalid, so the flag follows the
     * current group or friend record.
     */
    public int getIsInvalid() {
        // Target type "5" is matched to a group by target_id; only a group of type 2 can change
        // the flag.
        if ("5".equals(target_type)) {
            YChatGroup chatGroup = ChatGroupDbHelper.findGroupByGroupId(target_id);
            if (chatGroup != null && chatGroup.getGroup_type() == 2){
                // Type 2 group with status 3 gives 1, with status 0 gives 0.
                isInvalid = chatGroup.getStatus() != 0 ? 1:0;
            }
        } else if ("2".equals(target_type)){
            // Target type "2" is matched to a friend by target_id; only a friend whose getFixed is
            // 1 can change the flag.
            YChatFriend friend = FriendRepository.findPrivateChatFriend(target_id);
            if (friend != null && friend.getFixed() == 1) {
                // A fixed friend with status 1 gives 1, any other status gives 0.
                isInvalid = friend.getStatus() == 1 ? 1:0;
            }
        }
        // With no match, another target type or a record that fails the type or fixed test, the
        // stored value is returned as it was, which may be a result from an earlier call.
        return isInvalid;
    }

    public int getIs_top() {
        return this.is_top;
    }

    public String getLast_msg_summary() {
        return this.last_msg_summary;
    }

    public Long getLast_msg_time() {
        return this.last_msg_time;
    }

    public int getMsg_setting() {
        return this.msg_setting;
    }

    public String getName() {
        return this.name;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public String getSender_id() {
        return this.sender_id;
    }

    public String getTarget_id() {
        return this.target_id;
    }

    public String getTarget_type() {
        return this.target_type;
    }

    public int getUnread_msg_count() {
        return this.unread_msg_count;
    }

    public Long getUpdate_at() {
        return this.update_at;
    }

    public String getUpdate_by_id() {
        return this.update_by_id;
    }

    public String getUseraccount_id() {
        return this.useraccount_id;
    }

    public String getYchatmsgsession_unique() {
        return this.ychatmsgsession_unique;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public void setCreate_by_id(String create_by_id) {
        this.create_by_id = create_by_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The value set here survives only until a later getIsInvalid call finds a matching group or
     * friend and overwrites it.
     */
    public void setIsInvalid(int isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setLast_msg_summary(String last_msg_summary) {
        this.last_msg_summary = last_msg_summary;
    }

    public void setLast_msg_time(Long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public void setUpdate_by_id(String update_by_id) {
        this.update_by_id = update_by_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public void setYchatmsgsession_unique(String ychatmsgsession_unique) {
        this.ychatmsgsession_unique = ychatmsgsession_unique;
    }
}
