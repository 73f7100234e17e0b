/*
 * Adds a list of CategoryObject entries as data to code and msg; the list starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.CategoryObject;

import java.util.ArrayList;

public class ResCategoryObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public ArrayList<CategoryObject> data = null;

}
