package com.eldefen.widget.imagechoose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The picture chooser's state: the ticked pictures (in the order ticked) and those already taken; and a down-scaling decoder. */
public class Bimp {
	/**
	 * Static, so every screen of the chooser shares these lists until they are cleared.
	 */
	public static Map<String, Boolean> mHashMap = new LinkedHashMap<String, Boolean>();
	public static List<String> drr = new ArrayList<String>();

	private static final int MAX_SIDE = 1000;

	/** Decodes the picture at path, halved until neither side exceeds 1000 pixels. */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the size, without pixels. An unreadable file leaves the size at
		// zero or less.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int sample = 1;
		// 4000x3000 gives 2000x1500 at 2 and 1000x750 at 4, so the sample is 4. Exactly 1000 is
		// allowed.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// This must be reset, or the second decode again returns only the size.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}
}
