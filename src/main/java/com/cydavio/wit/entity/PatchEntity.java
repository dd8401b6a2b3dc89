/*
 * Records the outcome of a patch as four strings and a Boolean flag, each passed through its
 * accessor unchanged.
 */
package com.cydavio.wit.entity;

public class PatchEntity {

    private String costTime;
    /**
     * This field starts with an uppercase letter, while its accessors are getPatchResult and
     * setPatchResult, so field-based mapping and accessor-based mapping see different names.
     */
    private String PatchResult;
    private String patchVersion;
    private String rawPatchFilePath;
    /**
     * Boolean wrapper exposed as getSuccess and setSuccess. It stays null until set, and unboxing
     * null to boolean throws NullPointerException.
     */
    private Boolean isSuccess;

    public String getCostTime() {
        return costTime;
    }

    public String getPatchResult() {
        return PatchResult;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public String getRawPatchFilePath() {
        return rawPatchFilePath;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public void setPatchResult(String patchResult) {
        this.PatchResult = patchResult;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setRawPatchFilePath(String rawPatchFilePath) {
        this.rawPatchFilePath = rawPatchFilePath;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }
}
