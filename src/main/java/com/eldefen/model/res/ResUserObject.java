/*
 * Adds one UserObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.UserObject;

public class ResUserObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public UserObject data = null;

}
