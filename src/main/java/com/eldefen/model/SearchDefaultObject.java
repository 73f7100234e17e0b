/*
 * Holds a list of initial strings, a StoreObject list and a RestObject list, each null until set.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class SearchDefaultObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public ArrayList<String> initial = null;
	public ArrayList<StoreObject> list = null;
	public ArrayList<RestObject> rest = null;

}
