package com.lanlavo.model.response;

import com.lanlavo.model.Note;

import java.util.ArrayList;

/**
 * One page of notes, the first result entry of the note list and search replies.
 */
public class NoteData {

    private ArrayList<Note> list;

    public ArrayList<Note> getList() {
        return list;
    }
}
