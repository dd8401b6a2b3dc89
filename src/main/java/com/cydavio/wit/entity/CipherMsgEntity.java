/*
 * Wraps a single text payload that this class neither parses nor checks.
 */
package com.cydavio.wit.entity;

public class CipherMsgEntity {
    private String jsontxt;

    public String getJsontxt() {
        return jsontxt;
    }

    public void setJsontxt(String jsontxt) {
        this.jsontxt = jsontxt;
    }

}
