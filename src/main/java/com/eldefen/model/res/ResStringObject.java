/*
 * Adds one string data field to code and msg; it defaults to empty.
 */
package com.eldefen.model.res;

public class ResStringObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public String data="";

}
