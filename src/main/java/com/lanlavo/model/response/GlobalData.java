package com.lanlavo.model.response;

import com.lanlavo.model.Global;

import java.util.ArrayList;

/**
 * The first result entry of the more-services reply.
 */
public class GlobalData {

    private ArrayList<Global> list;

    public ArrayList<Global> getList() {
        return list;
    }
}
