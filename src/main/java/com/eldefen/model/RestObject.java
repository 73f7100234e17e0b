/*
 * List entry for a rest: id, thumbnail, rebate as a plain string, price range, address, contact,
 * location, collection flag and category image, plus cn and en name variants, initial, type and
 * logo.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class RestObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String rest_id = "";
	public String rest_img_thumb = "";
	public String rebate = "";
	public String price_min = "";
	public String price_max = "";
	public String address = "";
	public String tel = "";
	public String rest_name = "";
	public String cat_name = "";
	public String distance = "";
	public String lat = "";
	public String lng = "";
	public String is_collect = "";
	public String cat_img = "";
	
	public String rest_name_cn = "";
	public String rest_name_en = "";
	public String initial = "";
	public String type = "";
	public String logo = "";
	
}
