/*
 * Builds the user's profile tab and routes its row clicks to the next screens. initData sets up
 * the title bar from the host activity and creates a UserPrestener with this fragment as its
 * argument. Each onResume fills the name, sign and round avatar from the application's login info,
 * but only if a login object sits in the cache. onClick starts settings, feedback or help screens,
 * or shows a share popup that a later txt_weixin click dismisses. As an Observer, update shows an
 * alert with the text of any ResultEntity it is sent.
 */
package com.dalmenix.jigongbao.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.activity.AdviceActivity
import com.dalmenix.jigongbao.activity.MineActivity
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseFragment
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.utils.XGlideLoader
import com.dalmenix.jigongbao.web.WebActivity
import com.dalmenix.jigongbao.widget.SharePopupWindow
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

import java.util.Observable
import java.util.Observer

/**
 * Suppresses the lint check for a fragment constructor that takes an argument; the default index
 * gives the no-argument constructor through which the platform recreates fragments.
 */
@SuppressLint("ValidFragment")
class MeFragment(private val index: Int = 2) : BaseFragment(), Observer {
    var re_setting: RelativeLayout? = null
    var re_suggestion: RelativeLayout? = null
    var re_recommend: RelativeLayout? = null
    var re_help_center: RelativeLayout? = null
    var trans_action_bar: TranslucentActionBar? = null
    override fun update(o: Observable?, arg: Any?) {
        // Any argument that is null or not a ResultEntity makes this cast throw.
        var entity = arg as ResultEntity
        ByAlert.alert(entity.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Searches the host activity's view tree, not this fragment's own layout, so the activity
        // must contain this id.
        trans_action_bar = activity.findViewById(R.id.trans_action_bar_me) as TranslucentActionBar
        TitleBarUtils().initTitlebarStyle1(activity, trans_action_bar!!, "我的", 0, "", 0, "")
        userPrestener = UserPrestener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a login made on another screen shows up on return; with no
        // cached login the views keep their layout defaults.
        if (MyApplication.instance!!.mACache!!.getAsObject(Const.LOGIN_INFO) != null) {
            setUseData()
        }
    }

    private fun setUseData() {
        view.findViewById<TextView>(R.id.txt_username)!!.text = MyApplication.instance!!.loginInfo!!.nickname
        view.findViewById<TextView>(R.id.txt_sign)!!.text = MyApplication.instance!!.loginInfo!!.sign
        // The avatar address is the uid appended to Const.avatar, so uid 42 gives Const.avatar
        // followed by "42".
        XGlideLoader.displayImageCircularForUser(activity, Const.avatar + MyApplication.instance!!.loginInfo!!.uid, view.findViewById<ImageView>(R.id.img_head))
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.re_setting -> {
                var intent = Intent(activity, MineActivity::class.java)
                startActivity(intent)
            }
            R.id.re_suggestion -> {
                var intent = Intent(activity, AdviceActivity::class.java)
                intent.putExtra("title", "意见反馈")
                startActivity(intent)
            }
            R.id.re_recommend -> {
                // A new popup is built and stored on each click, so a later txt_weixin click
                // dismisses the one most recently shown.
                mPop = SharePopupWindow(this)
                mPop.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            R.id.re_help_center -> {
                var intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", "帮助中心")
                intent.putExtra("url", Const.WEB_HELP_CENTER)
                startActivity(intent)
            }
            // Needs a re_recommend click first, since reading mPop before it is assigned throws.
            R.id.txt_weixin -> {
                mPop.dismiss()
            }
        }
    }

    private lateinit var mPop: SharePopupWindow
    var userPrestener: UserPrestener? = null
}
