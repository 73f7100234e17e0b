package com.eldefen.utils.connection;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The text and file parts of a multipart request, in the order they were put. */
public class MultipartRequestParams {
	/**
	 * LinkedHashMap keeps the order of put, which is the order getBody writes. A repeated key
	 * replaces the earlier value in place.
	 */
	private final Map<String, String> strings = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		strings.put(key, value);
	}

	public void put(String key, File file) {
		files.put(key, file);
	}

	/**
	 * These return the live maps; changes show up in the next body built.
	 */
	public Map<String, String> getStrings() {
		return strings;
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
