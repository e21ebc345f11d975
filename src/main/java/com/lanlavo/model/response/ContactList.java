package com.lanlavo.model.response;

import com.lanlavo.model.Contact;

import java.util.ArrayList;

/**
 * The first result entry of the contact list reply.
 */
public class ContactList {

    private ArrayList<Contact> list;

    public ArrayList<Contact> getList() {
        return list;
    }
}
