package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to officelist: result[0] holds the office screen's rows.
 */
public class OfficeDataResponse extends BaseResult<OfficeData> {
}
