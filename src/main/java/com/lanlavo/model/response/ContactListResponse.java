package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to articlecontact: result[0].list holds the contacts.
 */
public class ContactListResponse extends BaseResult<ContactList> {
}
