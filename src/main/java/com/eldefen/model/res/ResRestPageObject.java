/*
 * Adds one RestPageObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.RestPageObject;

public class ResRestPageObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public RestPageObject data= null;
}
