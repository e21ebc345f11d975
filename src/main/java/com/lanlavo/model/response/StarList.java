package com.lanlavo.model.response;

import com.lanlavo.model.Star;

import java.util.ArrayList;

/**
 * The first result entry of the star list reply.
 */
public class StarList {

    private ArrayList<Star> list;

    public ArrayList<Star> getList() {
        return list;
    }
}
