package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Group;

/**
 * Reply to groupinfo: result[0] is the group.
 */
public class GroupinfoResponse extends BaseResult<Group> {
}
