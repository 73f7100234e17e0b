/*
 * Search result holding store, deal and rest page objects, one per result kind, each null until
 * set.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class SearchObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public StorePageObject store = null;
	public DiscountsPageObject deal = null;
	public RestPageObject rest = null;

}
