/*
 * Order record with status, transaction time, store, order id, amount, rebate and valid time, all
 * held as strings.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class OrderObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String status = "";
	public String transaction_time = "";
	public String store = "";
	public String order_id = "";
	public String amount = "";
	public String rebate = "";
	public String valid_time = "";

}
