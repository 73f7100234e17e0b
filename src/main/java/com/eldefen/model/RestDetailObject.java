/*
 * Detail of one rest entry: id, thumbnail, a nested RebateDetailObject rebate, price range,
 * address, contact, lat and lng strings, collection flag, a MenuObject list and several condition
 * strings. Unlike most fields, type starts at "0", isEvent is a plain boolean that starts false,
 * and rebate and menu start null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class RestDetailObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String rest_id = "";
	public String rest_img_thumb = "";
	public RebateDetailObject rebate = null;
	public String price_min = "";
	public String price_max = "";
	public String address = "";
	public String address_state = "";
	public String tel = "";
	public String rest_name = "";
	public String cat_name = "";
	public String distance = "";
	public String lat = "";
	public String lng = "";
	public String is_collect = "";
	public String cat_img = "";
	
	public String trade = "";
	public String exr_info = "";
	public ArrayList<MenuObject> menu = null;
	public String background = "";
	public String time_limit = "";
	
	public String full = "";
	public String only_cash = "";
	public String just_new = "";
	public String validity = "";
	public String type = "0";
	public boolean isEvent = false;

}
