/*
 * Groups an account's banners, three RebateObject entries named pending, rebated and paid, and
 * available and username strings; the list and the objects start null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class AccountObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public ArrayList<BannerObject> banner = null;

	public RebateObject pending = null;
	public RebateObject rebated = null;
	public RebateObject paid = null;

	public String available = "";
	public String username = "";
}
