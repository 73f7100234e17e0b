/*
 * Adds one EventObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.EventObject;

public class ResEventObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public EventObject data=null;

}
