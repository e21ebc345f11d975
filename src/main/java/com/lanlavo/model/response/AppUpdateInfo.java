package com.lanlavo.model.response;

/**
 * The first result entry of the update check: the newest version, where to get it and what
 * changed.
 */
public class AppUpdateInfo {

    private String version;
    private String url;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
