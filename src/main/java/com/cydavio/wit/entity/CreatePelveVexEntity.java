/*
 * Two plain string fields that are set independently and never checked; both stay null until set,
 * and content is kept exactly as given.
 */
package com.cydavio.wit.entity;

/**
 * A published class-circle article (PelveVexCreatePresenter): its id and the message content that
 * announces it in the class groups.
 */
public class CreatePelveVexEntity {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
