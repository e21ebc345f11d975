package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to the notice list and search calls: result[0].list is one page of notices.
 */
public class NoticeDataResponse extends BaseResult<NoticeData> {
}
