package com.lanlavo.model.response;

import com.lanlavo.model.Note;
import com.lanlavo.model.Notice;
import com.lanlavo.model.OfficeLink;

import java.util.ArrayList;

/**
 * The first result entry of the office reply: the latest note and notice, and the web links.
 */
public class OfficeData {

    private Note article;
    private Notice notice;
    private ArrayList<OfficeLink> list;

    public Note getArticle() {
        return article;
    }

    public Notice getNotice() {
        return notice;
    }

    public ArrayList<OfficeLink> getList() {
        return list;
    }
}
