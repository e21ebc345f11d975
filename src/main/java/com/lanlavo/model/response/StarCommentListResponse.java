package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to starcommentwords: result holds the ready-made comment texts to pick from.
 */
public class StarCommentListResponse extends BaseResult<String> {
}
