package com.lanlavo.model.response;

import com.lanlavo.model.BaseResult;

/**
 * Reply to the note list and search calls: result[0].list is one page of notes.
 */
public class NoteDataResponse extends BaseResult<NoteData> {
}
