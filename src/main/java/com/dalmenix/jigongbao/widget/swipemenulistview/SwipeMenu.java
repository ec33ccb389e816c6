package com.dalmenix.jigongbao.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one list row when it is swiped to the left.
 */
public class SwipeMenu {

    private Context context;
    /**
     * Items keep the order they were added in. That order is the index given to the menu click
     * listener.
     */
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the list itself, so a caller's changes reach this menu.
        return menuItems;
    }
}
