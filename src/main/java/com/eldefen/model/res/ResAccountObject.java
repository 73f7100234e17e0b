/*
 * Adds one AccountObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.AccountObject;

public class ResAccountObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public AccountObject data=null;

}
