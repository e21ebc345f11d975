package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to mapnearby and mapsearch: result[0] holds the colleagues and the road marks.
 */
public class UserListResponse extends BaseResult<UserList> {
}
