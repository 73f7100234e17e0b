package com.eldefen.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.eldefen.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The app's picture folder on external storage. */
public class FileUtils {
	public static String PIC_PATH = Environment.getExternalStorageDirectory() + Constant.PIC_PATH;

	/** Saves the bitmap there as a JPEG and returns its path, or "" when it can't be written. */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(PIC_PATH);
		dir.mkdirs();
		// The folder's file count keeps two saves in the same millisecond apart, for example
		// 1700000000000_3.jpg.
		File file = new File(dir, System.currentTimeMillis() + "_" + dir.list().length + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// close runs in finally, so the stream is released even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			return "";
		}
		return file.getAbsolutePath();
	}

	/** Deletes the pictures saved there; the folder itself too unless filesOnly. */
	public static void deleteDir(boolean filesOnly) {
		File dir = new File(PIC_PATH);
		File[] files = dir.listFiles();
		// listFiles returns null when the folder is missing, and then there is nothing to delete.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		if (!filesOnly) {
			// File.delete removes only an empty folder, which is why the files go first.
			dir.delete();
		}
	}
}
