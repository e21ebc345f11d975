/*
 * Writes userid, name and the selected flag to a Parcel, and CREATOR reads them back in that same
 * order to rebuild the object. Apart from that read, only selected can be changed, through its
 * setter.
 */
package com.lanlavo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colleague in the contact picker. Parcelable because the picked ones go back as a parcelable
 * list extra; selected is the picker's own check state.
 */
public class Contact implements Parcelable {

    private String userid;
    private String name;
    private boolean selected;

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(name);
        // The flag is written as an int, 1 for true and 0 for false.
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Android finds this static field by its name, CREATOR, to rebuild Contacts; the reads must
     * keep writeToParcel's order of string, string, int.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            Contact contact = new Contact();
            contact.userid = source.readString();
            contact.name = source.readString();
            // Any nonzero value reads back as true.
            contact.selected = source.readInt() != 0;
            return contact;
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
