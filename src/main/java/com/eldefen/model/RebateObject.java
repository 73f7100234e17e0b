/*
 * Rebate record with amount, title, date, method and summary strings, plus two RebateDetailObject
 * fields, details and detail, both null until set.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class RebateObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String amount = "";
	public String title = "";
	public String date = "";
	public RebateDetailObject details = null;
	public RebateDetailObject detail = null;
	public String rebated = "";
	public String available = "";
	public String pending = "";
	public String method = "";

}
