/*
 * Adds one SearchDefaultObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.SearchDefaultObject;

public class ResSearchDefaultObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public SearchDefaultObject data = null;
}
