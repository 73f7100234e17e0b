package com.eldefen.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row of a SwipeMenuListView reveals, left to right. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	/**
	 * This is the live list. A row builds its buttons from it once, when the row is created.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
