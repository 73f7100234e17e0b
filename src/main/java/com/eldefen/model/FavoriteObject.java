/*
 * Favorite entry linking a title to store, deal and rest ids, with rebate, is_upto, logo and rest
 * name strings.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class FavoriteObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String title = "";
	public String store_id = "";
	public String deal_id = "";
	public String rebate = "";
	public String is_upto = "";
	public String logo = "";
	public String rest_name = "";
	public String rest_id = "";

}
