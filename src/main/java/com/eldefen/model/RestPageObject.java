/*
 * Adds a RestObject list and a banner list to PageObject's paging counters.
 */
package com.eldefen.model;

import java.util.ArrayList;

public class RestPageObject extends PageObject {

	private static final long serialVersionUID = 1L;

	public ArrayList<RestObject> list = null;
	public ArrayList<BannerObject> banner = null;

}
