/*
 * Holds four RebateObject lists, offline, order, reward and list, each null rather than empty when
 * not set.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class RebatePageObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public ArrayList<RebateObject> offline = null;
	public ArrayList<RebateObject> order = null;
	public ArrayList<RebateObject> reward = null;
	public ArrayList<RebateObject> list = null;

}
