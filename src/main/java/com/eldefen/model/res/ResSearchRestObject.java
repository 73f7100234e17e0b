/*
 * Adds one SearchRestObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.SearchRestObject;

public class ResSearchRestObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public SearchRestObject data = null;

}
