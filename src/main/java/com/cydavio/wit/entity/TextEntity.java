/*
 * Wraps a single text String that stays null until setText is called.
 */
package com.cydavio.wit.entity;

public class TextEntity {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
