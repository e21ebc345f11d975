package com.lanlavo.model;

import java.util.ArrayList;

/**
 * A star colleague: medals, praise names and comments, plus the text shared for them.
 */
public class Star {

    private String id;
    private String name;
    private String mark;
    private String headurl;
    private String shareurl;
    /** Medal image URLs. */
    private ArrayList<String> honors;
    /** Names of the users who praised. */
    private ArrayList<String> praise;
    private ArrayList<Comment> commentlist;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public ArrayList<String> getHonors() {
        return honors;
    }

    public ArrayList<String> getPraise() {
        return praise;
    }

    public void setPraise(ArrayList<String> praise) {
        this.praise = praise;
    }

    public ArrayList<Comment> getCommentlist() {
        return commentlist;
    }
}
