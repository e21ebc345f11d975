package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;
import com.lanlavo.model.User;

/**
 * Reply to bind: result holds the bound user (the last one becomes the current user).
 */
public class UserResponse extends BaseResult<User> {
}
