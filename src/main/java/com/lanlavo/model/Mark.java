package com.lanlavo.model;

/**
 * A road mark (reported event) drawn on the map; coordinates arrive as decimal strings.
 */
public class Mark {

    private String markid;
    private String lat;
    private String lng;

    public String getMarkid() {
        return markid;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
