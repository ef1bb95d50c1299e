// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (baoyz SwipeMenuListView 1.3.x).
package com.baoyz.swipemenulistview;

/** Fills the menu of a row; called once for each new row, with the row's view type set. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
