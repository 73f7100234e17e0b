/*
 * Adds one InfoVersionObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.InfoVersionObject;

public class ResInfoVersionObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public InfoVersionObject data=null;

}
