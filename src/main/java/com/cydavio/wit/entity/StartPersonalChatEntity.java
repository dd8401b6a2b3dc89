/*
 * Holds a target type, a target id and a goods id, all as Strings, with no logic.
 */
package com.cydavio.wit.entity;

public class StartPersonalChatEntity {
    private String target_type;
    private String target_id;
    /**
     * Stays null if never set; nothing in this class requires it.
     */
    private String goods_id;

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

}
