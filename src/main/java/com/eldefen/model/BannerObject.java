/*
 * Banner entry with id, url, name, img and type strings; each starts empty rather than null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class BannerObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String url = "";
	public String name = "";
	public String img = "";
	public String type = "";
	
}
