/*
 * Links a message id with a local file path and URLs for the file, its thumbnail, a multi variant
 * and a small variant, plus a conversion state. It stores values only.
 */
package com.cydavio.wit.entity;

public class UploadFileEntity {
    /**
     * Ties the entry to a message; nothing here enforces that the id is unique or present.
     */
    private String msg_id;
    private String localPath;
    private String url;
    private String thumbUrl;
    /**
     * An int that reads 0 when unset; its values are not defined in this class.
     */
    private int convertState;
    /**
     * multiUrl and smallUrl stay null until set, so readers must be ready to fall back to url or
     * thumbUrl.
     */
    private String multiUrl;
    private String smallUrl;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getConvertState() {
        return convertState;
    }

    public void setConvertState(int convertState) {
        this.convertState = convertState;
    }

    public String getMultiUrl() {
        return multiUrl;
    }

    public void setMultiUrl(String multiUrl) {
        this.multiUrl = multiUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

}
