package com.eldefen.widget.swipe;

/** Fills the menu that a row of a SwipeMenuListView reveals when swiped to the left. */
public interface SwipeMenuCreator {
	/**
	 * Called once for each row created, not each time a row is reused. The menu it gets is empty.
	 */
	void create(SwipeMenu menu);
}
