package com.lanlavo.model;

import java.io.Serializable;

/**
 * A "more services" entry: a title and the page it opens. Passed between screens as an Intent
 * extra.
 */
public class Global implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String linkurl;

    public String getTitle() {
        return title;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
