package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;
import com.lanlavo.model.PersonalInfo;

/**
 * Reply to userinfo: result[0] is the profile.
 */
public class PersonalInfoResponse extends BaseResult<PersonalInfo> {
}
