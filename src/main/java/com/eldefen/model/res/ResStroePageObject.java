/*
 * Adds one StorePageObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.StorePageObject;

public class ResStroePageObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public StorePageObject data = null;

}
