/*
 * Runs a main screen with three tab buttons that switch among three fragments inside one
 * container. initData first restores the cached login info into the application object, adopts any
 * fragments the fragment manager already holds, then opens tab 0. Each tab change goes through
 * setSelectTab. In one transaction it resets all buttons to gray with plain icons, hides every
 * existing fragment, highlights the chosen button, and either adds that tab's fragment on first
 * use or shows the one already there. Fragments are created lazily and kept, so switching tabs
 * hides them rather than destroying them.
 */
package com.dalmenix.jigongbao

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.TextView

import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.fragments.AccountBookFragment
import com.dalmenix.jigongbao.fragments.IndexFragment
import com.dalmenix.jigongbao.fragments.MeFragment
import com.dalmenix.jigongbao.utils.Const

class MainActivity : BaseActivity() {

    /**
     * 用于对Fragment进行管理
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * The three tab buttons, matched by identity in onClick. setSelectTab and clearSelectStataus
     * dereference them with !!, so they must be set before initData calls setSelectTab(0).
     */
    var btn_index: TextView? = null
    var btn_second: TextView? = null
    var btn_third: TextView? = null

    /**
     * Each stays null until its tab is first opened or a matching fragment is found in the
     * fragment manager. Null tells setSelectTab to add the fragment rather than show it.
     */
    internal var indexFragment: IndexFragment? = null
    internal var accountBookFragment: AccountBookFragment? = null
    internal var meFragment: MeFragment? = null

    /**
     * Last chosen tab: 0 for index, 1 for account book, 2 for me.
     */
    var selectIndex: Int = 0

    /**
     * getDrawableTop overwrites this on every call, so it holds the drawable returned last.
     */
    var drawableTop: Drawable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun initData() {
        // The cached object is read twice. The cast to LoginInfo only runs when the first read is
        // non-null; otherwise loginInfo keeps whatever value it already had.
        if (MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) != null) {
            MyApplication.getInstance()!!.loginInfo = MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo

        }
        fragmentManager = supportFragmentManager
        // Fragments the system restored are taken up again, so no tab is added twice.
        for (fragment in fragmentManager!!.fragments) when (fragment) {
            is IndexFragment -> indexFragment = fragment
            is AccountBookFragment -> accountBookFragment = fragment
            is MeFragment -> meFragment = fragment
        }

        setSelectTab(0)

    }


    override fun onClick(v: View?) {

        // A click on any other view leaves selectIndex unchanged, so the current tab is selected
        // again. For example, selectIndex 1 stays 1 and tab 1 is shown anew.
        if (v == btn_index) {
            selectIndex = 0
        } else if (v == btn_second) {
            selectIndex = 1
        } else if (v == btn_third) {
            selectIndex = 2
        }

        setSelectTab(selectIndex)
    }

    /**
     * 设置正在被选中的条目
     */
    private fun setSelectTab(index: Int) {
        //开启事务
        val transaction = fragmentManager!!.beginTransaction()
        //将所有条目都重置一下
        clearSelectStataus()
        //将Fragment都进行一次隐藏
        hideFragments(transaction)
        // Hiding every fragment before showing one means exactly one tab is visible after commit.
        // An index outside 0..2 leaves all buttons gray and all fragments hidden.
        when (index) {
            0 -> {
                btn_index!!.setTextColor(resources.getColor(R.color.main_blue))
                btn_index!!.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableTop(R.drawable.shouyexuanzhong), null, null)
                if (indexFragment == null) {
                    // The constructor receives the tab index; a fragment created by the system on
                    // restore gets the same index as its default.
                    indexFragment = IndexFragment(index)
                    transaction.add(R.id.framelayout, indexFragment)
                } else {
                    transaction.show(indexFragment)
                }
            }
            1 -> {
                btn_second!!.setTextColor(resources.getColor(R.color.main_blue))
                btn_second!!.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableTop(R.drawable.zhangbenxuanzhong), null, null)

                if (accountBookFragment == null) {
                    accountBookFragment = AccountBookFragment(index)
                    transaction.add(R.id.framelayout, accountBookFragment)
                } else {
                    transaction.show(accountBookFragment)
                }
            }
            2 -> {
                btn_third!!.setTextColor(resources.getColor(R.color.main_blue))
                btn_third!!.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableTop(R.drawable.wodehuahzong), null, null)
                if (meFragment == null) {
                    meFragment = MeFragment(index)
                    transaction.add(R.id.framelayout, meFragment)
                } else {
                    transaction.show(meFragment)
                }
            }
            else -> {
            }
        }
        //提交事务
        transaction.commit()
    }

    /**
     * 将所有条目重置为未选中状态
     */
    private fun clearSelectStataus() {
        btn_index!!.setTextColor(resources.getColor(R.color.gray_6A))
        btn_second!!.setTextColor(resources.getColor(R.color.gray_6A))
        btn_third!!.setTextColor(resources.getColor(R.color.gray_6A))
        var drawable: Drawable

        drawable = getDrawableTop(R.drawable.shouye)
        btn_index!!.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        drawable = getDrawableTop(R.drawable.zhangben)
        btn_second!!.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        drawable = getDrawableTop(R.drawable.wode)
        btn_third!!.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * 获取TextView顶部图片
     */
    fun getDrawableTop(rs: Int): Drawable {
        drawableTop = resources.getDrawable(rs)

        return drawableTop!!
    }

    /**
     * 执行隐藏，每一个Fragment
     */
    private fun hideFragments(transaction: FragmentTransaction?) {
        // A fragment not yet created is skipped, so on the first call for tab 0 nothing is hidden.
        if (indexFragment != null && transaction != null) {
            transaction.hide(indexFragment)
        }
        if (accountBookFragment != null && transaction != null) {
            transaction.hide(accountBookFragment)
        }
        if (meFragment != null && transaction != null) {
            transaction.hide(meFragment)
        }
    }


}
