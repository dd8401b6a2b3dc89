/*
 * Record of a badge count for one user and one function, with an optional id. Values are stored
 * and returned without checks.
 */
package com.cydavio.wit.db;

// 红点维护
public class UserBadge {
    private Long id;
    private String userId;

    private String functionId;

    /**
     * A primitive, so the no-arg constructor leaves it at 0 while the boxed id stays null.
     */
    private int count;

    public UserBadge(Long id, String userId, String functionId, int count) {
        this.id = id;
        this.userId = userId;
        this.functionId = functionId;
        this.count = count;
    }

    public UserBadge() {
    }

    public int getCount() {
        return this.count;
    }

    public String getFunctionId() {
        return this.functionId;
    }

    public Long getId() {
        return this.id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
