/*
 * Holds one store record as public string fields. Each field defaults to an empty string rather
 * than null, so readers can use them without null checks. It extends ResponseData so it can be
 * serialized.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

/**
 * 商家数据模型
 *
 */
public class StoreObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	public String id = "";

	public String rebate = "";
	public String is_upto = "";
	public String name = "";
	public String logo = "";
	public String url = "";
	public String content = "";
	public String reminder = "";
	public String deals = "";
	public String is_collect = "";
	public String app_cate = "";
	public String initial = "";
	public String store_id = "";
	public String dateline = "";
	public String is_order = "";

}
