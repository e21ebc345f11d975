package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to grouplist: result[0] holds the three section lists.
 */
public class GroupListResponse extends BaseResult<GroupList> {
}
