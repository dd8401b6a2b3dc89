/*
 * Holds one group's details: id, integer group type, name, nickname, icon, managing account ids
 * and integer status. GroupUpdateEntity nests it as group_detail.
 */
package com.cydavio.wit.entity;

public class GroupDetailEntity {
    private String id;
    /**
     * Primitive int, so an unset type reads as 0.
     */
    private int groupType;
    private String name;
    private String nickName;
    private String icon;
    /**
     * A single string rather than a list, and this class does not split it into separate ids.
     */
    private String manageAccountIds;
    /**
     * Primitive int, so an unset status reads as 0.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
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
