package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to starcommentlist: result[0].list holds the stars.
 */
public class StarListResponse extends BaseResult<StarList> {
}
