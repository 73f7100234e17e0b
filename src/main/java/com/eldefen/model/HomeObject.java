/*
 * Bundles several lists in one object: banners, one RebateObject account, the StoreObject lists
 * history and stores, DiscountsObject deals and FavoriteObject collects, all null until set.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

public class HomeObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public ArrayList<BannerObject> banner = null;
	public RebateObject account = null;
	public ArrayList<StoreObject> history = null;
	public ArrayList<StoreObject> stores = null;
	public ArrayList<DiscountsObject> deals = null;
	public ArrayList<FavoriteObject> collects = null;

}
