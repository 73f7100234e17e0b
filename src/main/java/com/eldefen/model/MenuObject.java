/*
 * Menu item with a title string and an image string, both starting empty.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class MenuObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String title = "";
	public String image = "";
	
}
