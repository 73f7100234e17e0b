/*
 * Adds a DiscountsObject list and a banner list, both null until set, to PageObject's paging
 * counters.
 */
package com.eldefen.model;

import java.util.ArrayList;

public class DiscountsPageObject extends PageObject {

	private static final long serialVersionUID = 1L;

	public ArrayList<DiscountsObject> list = null;
	public ArrayList<BannerObject> banner = null;

}
