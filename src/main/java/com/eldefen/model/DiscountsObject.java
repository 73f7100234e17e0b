/*
 * Deal entry with title, end time, discount, ids, rebate, coupon code, logo and url strings;
 * is_collect starts at "0" while every other field starts empty.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class DiscountsObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String title = "";
	public String end_time = "";
	public String discount = "";
	public String id = "";
	public String store_id = "";
	public String rebate = "";
	public String is_upto = "";
	public String name = "";
	public String coupon_code = "";
	public String logo = "";
	public String url = "";
	public String is_collect = "0";

}
