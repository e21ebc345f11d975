package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to usergetverifycode; only successcode and msg are read.
 */
public class UserGetVerifyCode extends BaseResult<String> {
}
