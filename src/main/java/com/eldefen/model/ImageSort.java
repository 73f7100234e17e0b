/*
 * Comparator that orders ImageSort entries by lastModified, newest first, because rhs is compared
 * before lhs.
 */
package com.eldefen.model;

import java.util.Comparator;

public class ImageSort implements Comparator<ImageSort> {
	
	public String path;
	public long lastModified;

	@Override
	public int compare(ImageSort lhs, ImageSort rhs) {

		return Long.compare(rhs.lastModified, lhs.lastModified);
	}

}
