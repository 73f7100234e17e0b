/*
 * Store detail with id, rebate, name, logo, url, content, reminder and collection flag strings,
 * plus a nested DiscountsPageObject of deals that starts null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class StoreDetailObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String id = "";
	public String rebate = "";
	public String is_upto = "";
	public String name = "";
	public String logo = "";
	public String url = "";
	public String content = "";
	public String reminder = "";
	public String is_collect = "";
	public DiscountsPageObject deals = null;

}
