/*
 * Adds one StoreDetailObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.StoreDetailObject;

public class ResStroeObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public StoreDetailObject data = null;

}
