/*
 * Describes a change to one group setting: the session and group it applies to, the target type,
 * the name of the changed field and its new integer value.
 */
package com.cydavio.wit.entity;

public class ChangeGroupDetailDataEntity {
    private String session_id;
    private String target_type;
    private String group_id;
    /**
     * Names the setting as free text, and nothing here links it to value or checks it.
     */
    private String field;
    /**
     * Primitive int, so an unset value reads as 0.
     */
    private int value;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
