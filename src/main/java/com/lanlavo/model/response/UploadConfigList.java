package com.lanlavo.model.response;

import com.lanlavo.model.UploadConfig;

import java.util.ArrayList;

/**
 * The first result entry of the upload config reply.
 */
public class UploadConfigList {

    private ArrayList<UploadConfig> list;

    public ArrayList<UploadConfig> getList() {
        return list;
    }
}
