package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to guide: result[0].imgs holds the guide image rows.
 */
public class GuideDataResponse extends BaseResult<GuideData> {
}
