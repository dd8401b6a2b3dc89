/*
 * Reports the outcome of a change for a related id as a result string, together with the related
 * account's profile in an AccountInfoEntity.
 */
package com.cydavio.wit.entity;

public class ChatServiceChangeResultRespEntity {
    private String relate_id;
    private String result;
    /**
     * Stored by reference and not copied, so changes to the same AccountInfoEntity show through
     * here.
     */
    private AccountInfoEntity relate_detail;

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AccountInfoEntity getRelate_detail() {
        return relate_detail;
    }

    public void setRelate_detail(AccountInfoEntity relate_detail) {
        this.relate_detail = relate_detail;
    }

}
