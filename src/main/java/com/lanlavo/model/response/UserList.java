package com.lanlavo.model.response;

import com.lanlavo.model.Mark;
import com.lanlavo.model.User;

import java.util.ArrayList;

/**
 * The first result entry of the map nearby and search replies: colleagues and road marks.
 */
public class UserList {

    private ArrayList<User> userlist;
    private ArrayList<Mark> marklist;

    public ArrayList<User> getUserlist() {
        return userlist;
    }

    public void setUserlist(ArrayList<User> userlist) {
        this.userlist = userlist;
    }

    public ArrayList<Mark> getMarklist() {
        return marklist;
    }

    public void setMarklist(ArrayList<Mark> marklist) {
        this.marklist = marklist;
    }
}
