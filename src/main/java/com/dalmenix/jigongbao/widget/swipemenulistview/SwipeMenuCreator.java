/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.dalmenix.jigongbao.widget.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
