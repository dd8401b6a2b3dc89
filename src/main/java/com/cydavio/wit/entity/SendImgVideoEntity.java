/*
 * Holds data for an image or video item in thirteen fields: names, sizes, local and remote URLs,
 * duration, a target type and state codes. Each field has a direct getter and setter with no
 * logic. Sizes and durations are kept as String, so any arithmetic on them needs parsing first,
 * and a non-numeric value makes Integer.parseInt throw NumberFormatException.
 */
package com.cydavio.wit.entity;

public class SendImgVideoEntity {

    private String fileName;
    private String fileSize;
    /**
     * Starts at 10 rather than 0, so an instance whose setFileCategory is never called reports 10.
     */
    private int fileCategory=10;
    private String localUrl;
    private String multiUrl;
    /**
     * read is a String, not a boolean, so callers compare it as text.
     */
    private String read;
    private String seconds;
    /**
     * statusCode and convertState are primitive ints and read 0 until they are set.
     */
    private  int statusCode;
    private  int   convertState;
    private String targetType;
    private String thumbUrl;
    private String url;
    /**
     * This is the only snake_case field in the class, and its accessors keep the underscore as
     * getVideo_duration and setVideo_duration.
     */
    private  String  video_duration;

    public int getConvertState() {
        return convertState;
    }

    public int getFileCategory() {
        return fileCategory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getMultiUrl() {
        return multiUrl;
    }
    public String getRead() {
        return read;
    }

    public String getSeconds() {
        return seconds;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setConvertState(int convertState) {
        this.convertState = convertState;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setMultiUrl(String multiUrl) {
        this.multiUrl = multiUrl;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }
}
