/*
 * Copies a chat message's content and file category so they can be passed to the image or video
 * viewer. Implementing Serializable is what lets an instance go into an Intent extra or a Bundle.
 */
package com.cydavio.wit.entity;

import java.io.Serializable;

/**
 * 聊天消息（YChatMsg）可放进 Bundle 的副本：查看大图/视频页用到的内容与文件类别
 */
public class YChatMsgEntity implements Serializable {

    private String content;
    /** 2 视频，4 图片 */
    private int fileCategory;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }
}
