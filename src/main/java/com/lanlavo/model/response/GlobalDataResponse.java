package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to globalist: result[0].list holds the service entries.
 */
public class GlobalDataResponse extends BaseResult<GlobalData> {
}
