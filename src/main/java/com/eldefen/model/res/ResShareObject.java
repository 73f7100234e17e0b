/*
 * Adds one ShareObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.ShareObject;

public class ResShareObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public ShareObject data = null;
}
