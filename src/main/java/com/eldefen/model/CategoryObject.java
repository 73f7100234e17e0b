/*
 * Category entry with cid, en and cn names and an image, all empty strings by default.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class CategoryObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String cid = "";
	public String en = "";
	public String cn = "";
	public String img = "";
	
}
