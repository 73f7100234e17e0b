/*
 * Adds to PageObject a list of stores and a list of banners; both start as null, not empty.
 */
package com.eldefen.model;

import java.util.ArrayList;

/**
 * 商家分页数据模型
 *
 */
public class StorePageObject extends PageObject {
	private static final long serialVersionUID = 1L;

	public ArrayList<StoreObject> list = null;
	public ArrayList<BannerObject> banner = null;

}
