/*
 * Adds one RebatePageObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.RebatePageObject;

public class ResRebateObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public RebatePageObject data=null;

}
