package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;
import com.lanlavo.model.NoticeDetail;

/**
 * Reply to noticedetail: result[0] is the notice.
 */
public class NoticeDetailResponse extends BaseResult<NoticeDetail> {
}
