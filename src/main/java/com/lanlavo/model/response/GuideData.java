package com.lanlavo.model.response;

import com.lanlavo.model.Guide;

import java.util.ArrayList;

/**
 * The first result entry of the guide reply.
 */
public class GuideData {

    private ArrayList<Guide> imgs;

    public ArrayList<Guide> getImgs() {
        return imgs;
    }
}
