package com.lanlavo.model;

/**
 * A row of the notice (公告) list.
 */
public class Notice {

    private String id;
    private String title;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
