package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;
import com.lanlavo.model.ModelURL;

/**
 * Reply of the config server: result holds the endpoint URL rows (the last one is used).
 */
public class ModelURLResponse extends BaseResult<ModelURL> {
}
