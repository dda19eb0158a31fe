package com.baoyz.swipemenulistview;

/** Stand-in for baoyz's SwipeMenuListView library: fills the menu of each row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
