package com.lanlavo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.Gson;
import com.lanlavo.model.response.NoteDataResponse;

/**
 * The per-user note cache: the raw JSON of the last note reply, kept in a file as UTF-8.
 */
public class RecordFileUtils {

	public static boolean isFileExists(String path) {
		return new File(path).isFile();
	}

	/** The cached reply parsed again, or null when the file can't be read or is empty. */
	public static NoteDataResponse getCommentFromLocal(String path) {
		String text;
		try {
			text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new Gson().fromJson(text, NoteDataResponse.class);
	}

	/** Replaces the file's content with the given text in UTF-8. */
	public static void writeToFile(String path, String content) throws IOException {
		FileOutputStream fout = new FileOutputStream(path);
		try {
			fout.write(content.getBytes(StandardCharsets.UTF_8));
		} finally {
			fout.close();
		}
	}
}
