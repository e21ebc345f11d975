package com.lanlavo.model.response;

import com.lanlavo.model.Group;

import java.util.ArrayList;

/**
 * The first result entry of the group list reply, one list per section of the group manager:
 * invitations to me, groups I created, groups I joined.
 */
public class GroupList {

    private ArrayList<Group> invitelist;
    private ArrayList<Group> createlist;
    private ArrayList<Group> joinlist;

    public ArrayList<Group> getInvitelist() {
        return invitelist;
    }

    public ArrayList<Group> getCreatelist() {
        return createlist;
    }

    public ArrayList<Group> getJoinlist() {
        return joinlist;
    }
}
