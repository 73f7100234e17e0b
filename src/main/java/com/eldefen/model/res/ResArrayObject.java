/*
 * Adds a list of strings as data to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import java.util.ArrayList;

public class ResArrayObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public ArrayList<String> data = null;

}
