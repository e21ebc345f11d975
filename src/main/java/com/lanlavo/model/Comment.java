/*
 * Holds one comment in five string fields, each set through a setter. Implementing Serializable
 * lets a Comment be put into an Intent or Bundle as a single extra, together with its text and
 * both users' ids and names.
 */
package com.lanlavo.model;

import java.io.Serializable;

/**
 * One comment on a note: who wrote it to whom. Travels back from the reply screens as an Intent
 * extra.
 */
public class Comment implements Serializable {

    /**
     * A fixed value lets serialized Comments still be read after compatible class changes;
     * changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String comment;
    private String fromuserid;
    private String fromusername;
    private String touserid;
    private String tousername;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    public String getFromusername() {
        return fromusername;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }
}
