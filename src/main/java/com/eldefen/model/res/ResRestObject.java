/*
 * Adds one RestDetailObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.RestDetailObject;

public class ResRestObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public RestDetailObject data= null;
}
