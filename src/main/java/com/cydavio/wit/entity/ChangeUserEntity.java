/*
 * Holds one ruid string, which is null until setRuid assigns it.
 */
package com.cydavio.wit.entity;

public class ChangeUserEntity {
    private String ruid;

    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }
}
