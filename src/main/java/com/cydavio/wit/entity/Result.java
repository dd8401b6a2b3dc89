/*
 * Holds a list of Res entries, and each entry carries only a title String.
 */
package com.cydavio.wit.entity;

import java.util.List;

/**
 * Movie list (movie/in_theaters) shown by MainActivity: one title per subject.
 */
public class Result {
    /**
     * Null until set; the list is returned by reference, not copied.
     */
    private List<Res> subjects;

    public List<Res> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Res> subjects) {
        this.subjects = subjects;
    }

    public static class Res {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
