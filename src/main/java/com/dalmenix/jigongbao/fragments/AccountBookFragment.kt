/*
 * The account book tab, whose four rows open the bills, audit, wage and message screens. The View
 * fields share their names with ids in the layout so the base fragment can bind them, and onClick
 * tells the rows apart by comparing the clicked view with each field.
 */
package com.dalmenix.jigongbao.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.activity.HeZhangActivity
import com.dalmenix.jigongbao.activity.JiGongBillsActivity
import com.dalmenix.jigongbao.activity.NotifyMessageActivity
import com.dalmenix.jigongbao.activity.WagesBillActivity
import com.dalmenix.jigongbao.base.BaseFragment
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

/**
 * The account book tab: the way into the bills, the audit list, the wage list and the messages.
 */
@SuppressLint("ValidFragment")
class AccountBookFragment(private val index: Int = 1) : BaseFragment() {
    var re_jigong_bills: RelativeLayout? = null
    var re_hezhang: RelativeLayout? = null
    var re_wages_bill: RelativeLayout? = null
    var re_notify_message: RelativeLayout? = null

    override fun getLayoutId(): Int = R.layout.fragment_account_book

    override fun initData() {
        // view!! needs the layout to be inflated already when initData runs.
        TitleBarUtils().initTitlebarStyle1(activity, view!!.findViewById<TranslucentActionBar>(R.id.trans_action_bar_account), "账本", 0, "", 0, "")
    }

    override fun onClick(v: View?) {
        // Rows are compared by identity, so a field left null never matches a clicked view. With
        // no role stored, getSp returns null, which is not FORCEMAN, so the bills screen gets "0".
        when (v) {
            // The bills screen takes "0" for a worker and "1" for a foreman.
            re_jigong_bills -> startActivity(Intent(activity, JiGongBillsActivity::class.java)
                    .putExtra("type", if (SPUtils.getSp(Const.ROLE) == Const.FORCEMAN) "1" else "0"))
            re_hezhang -> startActivity(Intent(activity, HeZhangActivity::class.java))
            re_wages_bill -> startActivity(Intent(activity, WagesBillActivity::class.java))
            re_notify_message -> startActivity(Intent(activity, NotifyMessageActivity::class.java))
        }
    }
}
