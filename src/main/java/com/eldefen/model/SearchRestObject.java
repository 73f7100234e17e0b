/*
 * Holds a list of initial strings and a RestObject list; both start null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class SearchRestObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public ArrayList<String> initial = null;
	public ArrayList<RestObject> list = null;

}
