/*
 * Carries three independent strings: a target type, an id and a group user-account id. All start
 * null and none is checked.
 */
package com.cydavio.wit.entity;

public class GetUserInfomationEntity {
    private String target_type;
    private String id;
    /**
     * Null unless set, and nothing here requires it alongside id.
     */
    private String group_useraccount_id;

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_useraccount_id() {
        return group_useraccount_id;
    }

    public void setGroup_useraccount_id(String group_useraccount_id) {
        this.group_useraccount_id = group_useraccount_id;
    }

}
