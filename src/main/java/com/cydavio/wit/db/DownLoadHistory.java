/*
 * Mutable record describing one download: its URL, the id it was given, status, local location,
 * MIME type, size, file name and suffix. Values go in through the full constructor or the setters
 * and come back unchanged from the getters, with no validation or derived fields.
 */
package com.cydavio.wit.db;

// 模型类
public class DownLoadHistory {

    /**
     * The fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    String suffix;
    long downloadId;
    long fileSize;
    String downloadUrl;
    String localUri;
    String mimeType;
    String fileName;
    int status;

    /**
     * Parameter order differs from field order, and the two long parameters sit apart. Passing
     * downloadId and fileSize in the wrong places still compiles.
     */
    public DownLoadHistory(String downloadUrl, long downloadId, int status, String localUri, String mimeType, long fileSize, String fileName, String suffix) {
        this.downloadUrl = downloadUrl;
        this.downloadId = downloadId;
        this.status = status;
        this.localUri = localUri;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.suffix = suffix;
    }

    public long getDownloadId() {
        return this.downloadId;
    }
    public String getDownloadUrl() {
        return this.downloadUrl;
    }
    public String getFileName() {
        return this.fileName;
    }
    public long getFileSize() {
        return this.fileSize;
    }
    public String getLocalUri() {
        return this.localUri;
    }
    public String getMimeType() {
        return this.mimeType;
    }
    public int getStatus() {
        return this.status;
    }
    public String getSuffix() {
        return this.suffix;
    }
    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    /**
     * Leaves the ids, size and status at zero and every string null.
     */
    public DownLoadHistory() {}
}
