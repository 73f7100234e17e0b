/*
 * Adds one HomeObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.HomeObject;

public class ResHomeObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public HomeObject data = null;

}
