package com.lanlavo.model;

import java.io.Serializable;

/**
 * A web link row of the office list, opened in a web view; passed there as an Intent extra.
 */
public class OfficeLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String headurl;
    private String linkurl;

    public String getTitle() {
        return title;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
