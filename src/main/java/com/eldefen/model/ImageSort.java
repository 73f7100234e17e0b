package com.eldefen.model;

import java.util.Comparator;

/**
 * Orders images by lastModified, newest first.
 */
public class ImageSort implements Comparator<ImageSort> {
	
	public String path;
	public long lastModified;

	@Override
	public int compare(ImageSort lhs, ImageSort rhs) {

		// Never returns 0, so equal times are not treated as equal.
		return lhs.lastModified > rhs.lastModified ? -1 : 1;
	}

}
