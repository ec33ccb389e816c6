/*
 * Receives the clicks from the two sides of a title bar.
 */
package com.dalmenix.jigongbao.widget.titlebarwidget;

public interface ActionBarClickListener {
    void onLeftClick();//因为大多数界面都是左侧一个返回按钮,右侧是菜单,所以监听做出这样的处理
    void onRightClick();
}
