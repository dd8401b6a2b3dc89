/*
 * Holds the content of one message in every form it may take: remote and local links, names, text,
 * title and summary, a media thumbnail, duration and size, a status code, and nested lists of data
 * titles and members to remind. Which fields are filled depends on the message, and every field is
 * optional. All fields start null except fileCategory, which starts at 10, and statusCode, which
 * starts at 0. The three nested static classes each wrap one string and can be built without a
 * ContentBean.
 */
package com.cydavio.wit.entity;

import java.util.List;

public class ContentBean {
    private String url;
    /**
     * Kept apart from url so a local copy and its remote link can be held at once, and nothing
     * keeps the two in step.
     */
    private String localUrl;
    private String friend_useraccount_id;
    private String name;
    private String createName;
    private String prefix;
    /**
     * Boxed Long, so it is null when absent, and unboxing that null to a long throws
     * NullPointerException.
     */
    private Long batch_no;
    /**
     * Starts at 10 rather than 0, so an object built without setting this field reports category
     * 10 until a setter call replaces it.
     */
    private int fileCategory = 10;
    /**
     * Kept as a String, not a boolean, so any text, including null, can be stored.
     */
    private String read;
    private String head;
    private String text;
    private String title;
    private String summary;
    private String jielongId;
    /**
     * Primitive int, so an absent code reads as 0.
     */
    private int statusCode;
    /**
     * Null until set, so calling getFirst().getValue() without a check throws on null.
     */
    private FirstBean first;
    /**
     * The list is stored and returned as the same reference, with no copy. A null list stays null,
     * so callers must check it before iterating.
     */
    private List<DataBean> data;
    /**
     * Uses the same reference handling as data, and each entry carries only a useraccountId.
     */
    private List<RemindMembersBean> remindMembers;
    private String thumbUrl;
    /**
     * Duration and size are free-form strings, and nothing here parses them into numbers.
     */
    private String video_duration;
    private String fileSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFriend_useraccount_id() {
        return friend_useraccount_id;
    }

    public void setFriend_useraccount_id(String friend_useraccount_id) {
        this.friend_useraccount_id = friend_useraccount_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Long getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(Long batch_no) {
        this.batch_no = batch_no;
    }

    public int getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getJielongId() {
        return jielongId;
    }

    public void setJielongId(String jielongId) {
        this.jielongId = jielongId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public FirstBean getFirst() {
        return first;
    }

    public void setFirst(FirstBean first) {
        this.first = first;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<RemindMembersBean> getRemindMembers() {
        return remindMembers;
    }

    public void setRemindMembers(List<RemindMembersBean> remindMembers) {
        this.remindMembers = remindMembers;
    }

    public static class FirstBean {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    public static class RemindMembersBean {
        private String useraccountId;

        public String getUseraccountId() {
            return useraccountId;
        }

        public void setUseraccountId(String useraccountId) {
            this.useraccountId = useraccountId;
        }

    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

}
