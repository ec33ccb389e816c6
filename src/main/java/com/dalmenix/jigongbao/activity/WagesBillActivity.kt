/*
 * Hosts two tabs whose content is two WagesBillsFragment instances sharing one container. Each tab
 * click runs one fragment transaction that hides every fragment created so far and then adds or
 * shows the selected one, so each fragment is created only on first use and keeps its state
 * afterwards. initData sizes a placeholder view to the status bar height and opens tab 0. The view
 * fields are used with !!, so they must be non-null before initData runs.
 */
package com.dalmenix.jigongbao.activity

import android.net.Uri
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.fragments.wagesbillsfragments.WagesBillsFragment
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert

class WagesBillActivity: BaseActivity(),WagesBillsFragment.OnFragmentInteractionListener {
    /**
     * The interaction callback only shows an alert; it does not change the tabs.
     */
    override fun onFragmentInteraction(uri: Uri?) {
        ByAlert.alert("監聽")
    }

    override fun getLayoutId(): Int = R.layout.activity_wages_bill

    override fun initData() {
        fragmentManager = getSupportFragmentManager()
        // Giving the placeholder the status bar's height keeps the layout below it clear of the
        // status bar.
        val params = v_statusbar_wagesbill!!.layoutParams
        params.height = getStatusBarHeight()
        v_statusbar_wagesbill!!.layoutParams = params
        v_statusbar_wagesbill!!.setBackgroundColor(resources.getColor(R.color.main_blue))
        changeTabSelect(0)

    }

    var re_actionbar_wagesbill: RelativeLayout? = null
    var v_statusbar_wagesbill: View? = null
    var tabitem_1: TextView? = null
    var tabitem_2: TextView? = null
    var img_back: ImageView? = null
    var fragment1: WagesBillsFragment? = null
    var fragment2: WagesBillsFragment? = null
    var fragmentManager: FragmentManager? = null
    /**
     * Holds the current transaction so hiddenFragment can add hide operations to it before
     * changeTabSelect commits.
     */
    var fragmentTransaction: FragmentTransaction? = null

    /**
     * Index 0 or 1 selects a tab. Any other index only hides both fragments and commits. Trace:
     * the first call with 0 adds fragment1; then 1 hides fragment1 and adds fragment2; then 0
     * hides both and shows fragment1.
     */
    private fun changeTabSelect(index: Int) {

        Log.v(Const.TAG_DEBUG, "我是索引" + index)
        // A fresh transaction is begun on every call because a committed transaction cannot be
        // reused.
        fragmentTransaction = fragmentManager!!.beginTransaction()
        hiddenFragment()
        when (index) {
            0 -> {
                tabitem_1!!.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.tab_left_select_style_bg_white))
                tabitem_2!!.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.tab_right_select_style_bg_green))
                tabitem_2!!.setTextColor(resources.getColor(R.color.white))
                tabitem_1!!.setTextColor(resources.getColor(R.color.main_blue))
                if (fragment1 == null) {
                    // The tab index is passed to the fragment as a string, so the two instances
                    // can tell which tab they serve.
                    fragment1 = WagesBillsFragment.newInstance("" + index, "")
                    fragmentTransaction!!.add(R.id.frameLayout_wagesbills, fragment1)
                } else {
                    fragmentTransaction!!.show(fragment1)
                }
            }

            1 -> {
                tabitem_1!!.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.tab_left_select_style_bg_green))
                tabitem_2!!.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.tab_right_select_style_bg_white))
                tabitem_1!!.setTextColor(resources.getColor(R.color.white))
                tabitem_2!!.setTextColor(resources.getColor(R.color.main_blue))
                if (fragment2 == null) {
                    fragment2 = WagesBillsFragment.newInstance("" + index, "")
                    fragmentTransaction!!.add(R.id.frameLayout_wagesbills, fragment2)
                } else {
                    fragmentTransaction!!.show(fragment2)
                }
            }
        }
        fragmentTransaction!!.commit()
    }

    /**
     * Only valid after beginTransaction, since it writes into the shared fragmentTransaction.
     */
    private fun hiddenFragment() {
        if (fragment1 != null) {
            fragmentTransaction!!.hide(fragment1)
        }
        if (fragment2 != null) {
            fragmentTransaction!!.hide(fragment2)
        }
    }

    /**
     * Clicks are matched by view identity, so this works only if these fields refer to the views
     * that have this activity as their click listener.
     */
    override fun onClick(v: View?) {
        if (v == tabitem_1) {
            changeTabSelect(0)
        } else if (v == tabitem_2) {
            changeTabSelect(1)
        } else if (v == img_back) {
            finish()
        }
    }
}
