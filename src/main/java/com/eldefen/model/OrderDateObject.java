/*
 * Holds a single date string, which stays empty until set.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class OrderDateObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String date = "";

}
