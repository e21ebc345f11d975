package com.lanlavo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A note (记事) with its attachments, praise names, comments and notepad lines. Passed whole
 * between screens as an Intent extra.
 */
public class Note implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /** Author's user id and name. */
    private String userid;
    private String name;
    private String headurl;
    private String content;
    private String time;
    /** "1" handle now, "2" done, "3" later, "4" arranged. */
    private String status;
    /** "1" for a private note. */
    private String lock;
    /** Names or user ids of the users the note was shared to, in one string. */
    private String receiver;
    private String pic1;
    private String pic2;
    private String pic3;
    private String audio;
    private String video;
    /** Names of the users who praised the note. */
    private ArrayList<String> praise;
    private ArrayList<Comment> commentlist;
    /** Notepad lines added to the note. */
    private ArrayList<String> mark;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLock() {
        return lock;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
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

    public ArrayList<String> getMark() {
        return mark;
    }
}
