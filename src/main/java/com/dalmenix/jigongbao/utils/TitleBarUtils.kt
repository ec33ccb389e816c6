/*
 * Applies one fixed title-bar setup to a TranslucentActionBar: texts and icons, status-bar height,
 * then the main blue background.
 */
package com.dalmenix.jigongbao.utils

import android.app.Activity
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

class TitleBarUtils {
    fun initTitlebarStyle1(activity: Activity,
                           actionBar:TranslucentActionBar, title: String, leftIcon: Int, strLeft: String, rightIcon: Int, strRight: String) {
        actionBar.setData(title,leftIcon,strLeft,rightIcon,strRight,null)
        // The cast needs the activity to be a BaseActivity; any other Activity throws
        // ClassCastException.
        actionBar.setStatusBarHeight((activity as BaseActivity).getStatusBarHeight())
        actionBar.barBackgroundColor = activity.resources.getColor(R.color.main_blue)
    }
}
