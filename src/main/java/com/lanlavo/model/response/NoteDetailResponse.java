package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Note;

/**
 * Reply to articledetail: result[0] is the note.
 */
public class NoteDetailResponse extends BaseResult<Note> {
}
