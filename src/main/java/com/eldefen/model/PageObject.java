/*
 * Paging counters total, cur_page, page_count and count, held as strings that each start at "0";
 * StoreFragment parses count from a response into its total.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class PageObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;

	public String total = "0";
	public String cur_page = "0";
	public String page_count = "0";
	public String count = "0";

}
