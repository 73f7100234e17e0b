/*
 * Notice entry holding id, type, title, value, dateline, read flag, icon and store-related
 * strings; valid starts at "0" while every other field starts empty.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class NoticeObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String type = "";
	public String title = "";
	public String value = "";
	public String dateline = "";
	public String is_read = "";
	public String icon = "";
	public String valid = "0";
	public String logo = "";
	public String store = "";
	public String rebate = "";
	public String is_upto = "";

}
