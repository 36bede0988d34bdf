// Replacement for the SwipeMenuListView library's SwipeMenuCreator: fills each row's SwipeMenu with items.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
