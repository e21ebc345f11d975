package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to mapupdateconfig: result[0].list holds the upload time windows.
 */
public class UploadConfigResponse extends BaseResult<UploadConfigList> {
}
