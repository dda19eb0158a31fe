package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for baoyz's SwipeMenuListView library: the buttons of a row's menu. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
