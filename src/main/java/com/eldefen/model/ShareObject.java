/*
 * Holds a banner string and a url string, both empty by default.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class ShareObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String banner = "";
	public String url = "";
	
}
