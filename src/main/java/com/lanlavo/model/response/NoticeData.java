package com.lanlavo.model.response;

import com.lanlavo.model.Notice;

import java.util.ArrayList;

/**
 * One page of notices, the first result entry of the notice list and search replies.
 */
public class NoticeData {

    private ArrayList<Notice> list;

    public ArrayList<Notice> getList() {
        return list;
    }
}
