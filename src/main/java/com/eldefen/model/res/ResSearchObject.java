/*
 * Adds one SearchObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.SearchObject;

public class ResSearchObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public SearchObject data = null;

}
