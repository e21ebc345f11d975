/*
 * An ActiveAndroid table row for one upload window, with each value held as the server's text in a
 * column of the same name; nothing here checks the format, so callers parse the times and the
 * interval and must handle malformed or null values.
 */
package com.lanlavo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * When and how often the position is uploaded: "HH:mm" start and end times, interval in seconds.
 */
@Table(name = "UploadConfig")
public class UploadConfig extends Model {
    @Column(name = "starttime")
    private String starttime;
    @Column(name = "endtime")
    private String endtime;
    @Column(name = "interval")
    private String interval;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
