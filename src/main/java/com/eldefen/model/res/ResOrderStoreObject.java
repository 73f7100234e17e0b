/*
 * Adds a list of OrderStoreObject entries as data to code and msg; the list starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.OrderStoreObject;

import java.util.ArrayList;

public class ResOrderStoreObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public ArrayList<OrderStoreObject> data = null;

}
