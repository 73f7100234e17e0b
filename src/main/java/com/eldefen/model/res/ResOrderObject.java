/*
 * Adds a list of OrderObject entries as data to code and msg; the list starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.OrderObject;

import java.util.ArrayList;

public class ResOrderObject extends BaseReturnObject{
	private static final long serialVersionUID = 1L;
	public ArrayList<OrderObject> data = null;
}
