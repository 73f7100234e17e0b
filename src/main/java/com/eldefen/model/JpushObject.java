/*
 * Holds a type string and a value string, both starting empty.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class JpushObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String type = "";
	public String value = "";

}
