/*
 * Adds one DiscountsPageObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.DiscountsPageObject;

public class ResDiscountsPageObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public DiscountsPageObject data = null;

}
