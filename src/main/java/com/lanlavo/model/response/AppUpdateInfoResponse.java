package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to the update check (m=update).
 */
public class AppUpdateInfoResponse extends BaseResult<AppUpdateInfo> {
}
