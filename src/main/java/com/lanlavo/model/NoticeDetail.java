/*
 * Holds six string fields of one notice with getters only. Nothing here sets them, so each field
 * stays null until the object is filled from outside.
 */
package com.lanlavo.model;

/**
 * One notice in full, with the publishing department and an optional picture.
 */
public class NoticeDetail {

    private String id;
    private String title;
    private String content;
    private String department;
    private String time;
    private String pic1;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDepartment() {
        return department;
    }

    public String getTime() {
        return time;
    }

    public String getPic1() {
        return pic1;
    }
}
