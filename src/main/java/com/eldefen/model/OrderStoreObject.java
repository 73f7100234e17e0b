/*
 * Store with an id, a name and a logo, plus a list of OrderDateObject dates that starts null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class OrderStoreObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String name = "";
	public String logo = "";
	public ArrayList<OrderDateObject> date = null;

}
