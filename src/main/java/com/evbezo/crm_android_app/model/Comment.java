package com.evbezo.crm_android_app.model;

/**
 * A comment on a case: who made it, its text and its age in days. Only read; nothing fills it in.
 */
public class Comment {

    private User person;
    private String comment;
    private int days;

    public User getPerson() {
        return person;
    }

    public String getComment() {
        return comment;
    }

    public int getDays() {
        return days;
    }
}
