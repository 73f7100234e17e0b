/*
 * Two groups of strings: online, offline, award, processing and paid amounts, then the per-entry
 * fields below. Every field starts empty, so an unset value reads as "" rather than null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class RebateDetailObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String online = "";
	public String offline = "";
	public String award = "";
	public String processing = "";
	public String paid = "";
	
// rebate list
	public String amount = "";
	public String input_amount = "";
	public String type = "";
	public String transaction_time = "";
	public String store = "";
	public String rebate = "";
	public String desc = "";

}
