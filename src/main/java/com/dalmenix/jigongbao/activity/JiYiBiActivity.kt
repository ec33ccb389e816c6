/*
 * Hosts a record-entry screen with four tabs, each backed by a JiGongFragment that is created once
 * and then shown or hidden inside R.id.frame_jiyibi. initData reads the action type, the stored
 * role and the item type key, maps the key to a starting tab index, and hands off to
 * initButtonStatus, which labels the tabs by role and calls setSelectTab. setSelectTab is also
 * reached from onClick; on each tab switch it opens one FragmentTransaction and lets clearStatus
 * hide every existing fragment in it. It then builds the argument Bundle that tells the chosen tab
 * whether to add or update an entry, adds or shows that tab's fragment, and commits. The shared
 * fields index, tempIndex, transaction and bundle carry state between these steps.
 */
package com.dalmenix.jigongbao.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.fragments.jiyibi_fragment.JiGongFragment
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

import java.util.ArrayList

class JiYiBiActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ji_yi_bi
    }

    /**
     * Entries passed under the "array" extra in update mode; setSelectTab scans this list for one
     * whose item_type_key matches the chosen tab, to pre-fill that tab.
     */
    var arrayJiYiBi: ArrayList<JiYiBiBean.JiYiBiEntity>? = null


    /**
     * The four tab labels, indices 0 to 3 in this order. initButtonStatus, setSelectTab and
     * clearStatus dereference them with !!, so they must be non-null by the time initData calls
     * initButtonStatus.
     */
    var txt_jiyibi_0: TextView? = null
    var txt_jiyibi_1: TextView? = null
    var txt_jiyibi_2: TextView? = null
    var txt_jiyibi_3: TextView? = null
    var iv_actionbar_left: ImageView? = null
    /**
     * Written by initData and onClick, then passed to setSelectTab; values 0 to 3 pick a tab.
     */
    var index: Int? = 0//fragment的下标
    /**
     * Starts at -1 so that the first setSelectTab call, for any tab, always proceeds; afterwards
     * it holds the last shown index, and a call with that same index does nothing.
     */
    var tempIndex: Int? = -1//临时下标
    /**
     * Each tab's fragment is created on its first selection and kept afterwards, so later switches
     * only hide and show it.
     */
    var dianGongFragment: Fragment? = null
    var baoGongFragment: Fragment? = null
    var jieZhiFragment: Fragment? = null
    var jieSuanFragment: Fragment? = null
    var fragmentManager: FragmentManager? = null
    /**
     * Opened in setSelectTab; clearStatus queues its hide calls on it, so it must be opened before
     * clearStatus runs.
     */
    var transaction: FragmentTransaction? = null
    var type: String? = null//传值，动作类型为新增或者更新
    var role: String? = null//用户角色
    var item_type_key: String? = null//所点的记一笔的类型，点工，包工，结算，接支
    var model: JiYiBiBean.JiYiBiEntity? = null
    var bundle: Bundle? = null


    override fun initData() {
        TitleBarUtils().initTitlebarStyle1(this, (findViewById(R.id.trans_action_bar_jiyibi) as TranslucentActionBar?)!!, "记一笔", R.drawable.img_back, "", 0, "")
        type = intent.getStringExtra("type")
        // Later compared with Const.FORCEMAN to choose the foreman or worker variant of each tab's
        // DetailEnums value.
        role = SPUtils.getSp(Const.ROLE).toString()
        item_type_key = intent.getStringExtra("item_type_key")


        // Maps the incoming key to a starting tab. For example, "00S002002" gives index 1, while
        // an unknown or missing key falls back to tab 0.
        if (item_type_key != null) {
            when (item_type_key) {
                "00S002003" -> {
                    index = 0
                }
                "00S002002" -> {
                    index = 1
                }
                "00S002004" -> {
                    index = 2
                }
                "00S002005" -> {
                    index = 3
                }
                else -> {
                    index = 0
                }
            }
        } else {
            index = 0
        }
        // Must come after index is set, because it opens the tab that index names.
        initButtonStatus()

    }

    private fun initButtonStatus() {
        // These flags do not last, because clearStatus inside setSelectTab resets all four before
        // the chosen tab is marked.
        txt_jiyibi_0?.setSelected(true)
        txt_jiyibi_1?.setSelected(false)
        txt_jiyibi_2?.setSelected(false)
        txt_jiyibi_3?.setSelected(false)

        // Compares the raw stored value, whereas initData keeps its toString form in role; the two
        // forms are used separately.
        if (SPUtils.getSp(Const.ROLE).equals(Const.WORKER)) {
            txt_jiyibi_0!!.setText("点工")
            txt_jiyibi_1!!.setText("包工")
        } else {
            txt_jiyibi_0!!.setText("记点工")
            txt_jiyibi_1!!.setText("记包工")
        }

        // Passes false so the branch that adds or shows the fragment runs.
        setSelectTab(index!!, false)//默认选中对应类型的tab
    }

    /**
     * Each tab passes its own selected flag. Because setSelectTab returns early when index equals
     * tempIndex, tapping the tab already shown changes nothing. The left action-bar image closes
     * the screen.
     */
    override fun onClick(view: View?) {

        if (view == txt_jiyibi_0) {
            index = 0
            setSelectTab(index!!, txt_jiyibi_0!!.isSelected)
        } else if (view == txt_jiyibi_1) {
            index = 1
            setSelectTab(index!!, txt_jiyibi_1!!.isSelected)
        } else if (view == txt_jiyibi_2) {
            index = 2
            setSelectTab(index!!, txt_jiyibi_2!!.isSelected)
        } else if (view == txt_jiyibi_3) {
            index = 3
            setSelectTab(index!!, txt_jiyibi_3!!.isSelected)
        } else if (view == iv_actionbar_left) {
            finish()
        }
    }


    /**
     * Switches the visible tab: it resets all tabs, fills the argument bundle, adds or shows the
     * chosen fragment and commits, all inside one transaction.
     */
    fun setSelectTab(index: Int, selectStatus: Boolean) {//index为选中的下标,selectStatus为当前点击的是否被选中
        if (tempIndex == null || tempIndex != index) {//只有在为null和不等于的时候才执行
            fragmentManager = supportFragmentManager//管理
            // Using one transaction for each switch means the hides queued by clearStatus and the
            // add or show below take effect together.
            transaction = fragmentManager!!.beginTransaction()//开启一个事物
            bundle = Bundle()
            bundle!!.putString("type", type)
            // Only update mode forwards the record id and original key and reloads the entry list.
            // In add mode arrayJiYiBi keeps its previous value, which stays null unless an earlier
            // update call set it.
            if (type.equals("update")) {
                bundle!!.putString("id", intent.getStringExtra("id"))
                bundle!!.putString("item_type_key", item_type_key)
                if (intent.getSerializableExtra("array") != null) {
                    arrayJiYiBi = intent.getSerializableExtra("array") as (ArrayList<JiYiBiBean.JiYiBiEntity>)
                }
            }
            // Must run after beginTransaction, because its hides go onto the current transaction.
            clearStatus()//先把所有的置为未选中，然后再点击的tab设为选中

            when (index) {
                0 -> {
                    // Chooses the model and mode for tab 0 in priority order. First comes a list
                    // entry with this tab's key, and the last match wins because each match
                    // overwrites "model". Next comes the intent's own "model", used only when the
                    // screen was opened for this same key. Otherwise the mode is "add". For
                    // example, if the screen is opened with key "00S002002" and a model but no
                    // list, tab 0 gets "add" and tab 1 gets "update" with that model.
                    var isType = false
                    if (arrayJiYiBi != null) {
                        arrayJiYiBi!!.forEach {
                            if (it.item_type_key.equals("00S002003")) {
                                bundle!!.putSerializable("model", it)
                                isType = true
                            }
                        }
                    }

                    if (isType) {//列表中有该类型，说明是更新
                        bundle!!.putString("type", "update")
                    } else {//列表中没有该类型
                        if (intent.getSerializableExtra("model") != null && item_type_key.equals("00S002003")) {
                            bundle!!.putString("type", "update")
                            bundle!!.putSerializable("model", intent.getSerializableExtra("model"))
                        } else {
                            bundle!!.putString("type", "add")
                        }
                    }
                    /*点工*/
                    if (selectStatus) {//第1个已经选中再点击的时候会调用这段逻辑
                        txt_jiyibi_0!!.setTextColor(resources.getColor(R.color.main_blue))
                        txt_jiyibi_0!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
                    } else {//第1个没有选中的时候再点击的时候会调用这段逻辑
                        // The fragment receives bundle only when it is created here. Later
                        // selections reuse the instance through show, so arguments built on those
                        // visits never reach it.
                        if (dianGongFragment == null) {
                            // The enum variant depends on the stored role: the foreman value when
                            // role equals Const.FORCEMAN, and the worker value for any other role,
                            // including a missing one.
                            dianGongFragment = JiGongFragment(if (role.equals(Const.FORCEMAN)) {
                                DetailEnums.YIJIBI_FOREMAN_DIANGONG
                            } else {
                                DetailEnums.YIJIBI_WORKER_DIANGONG
                            })
                            dianGongFragment!!.setArguments(bundle)
                            transaction!!.add(R.id.frame_jiyibi, dianGongFragment)
                        } else {//除了第一次添加过，后面在添加的时候，操作相应的hide()和Show()方法就好了
                            transaction!!.show(dianGongFragment)
                        }
                        // The active style is white text on the green background, set after
                        // clearStatus has given every tab the blue-bordered idle style.
                        txt_jiyibi_0!!.setTextColor(resources.getColor(R.color.white))
                        txt_jiyibi_0!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_green_border_none_jiyibi))
                    }

                    // With selectStatus false, the usual case, this leaves tab 0 marked as
                    // selected.
                    txt_jiyibi_0!!.setSelected(!selectStatus)
                }
                1 -> {
                    // Uses the same model and mode priority as tab 0, keyed on this tab's own item
                    // type key.
                    var isType = false
                    if (arrayJiYiBi != null) {
                        arrayJiYiBi!!.forEach {
                            if (it.item_type_key.equals("00S002002")) {
                                bundle!!.putSerializable("model", it)
                                bundle!!.putString("type", "update")
                                isType = true
                            }
                        }
                    }

                    if (isType) {//列表中有该类型，说明是更新
                        bundle!!.putString("type", "update")
                    } else {//列表中没有该类型
                        if (intent.getSerializableExtra("model") != null && item_type_key.equals("00S002002")) {
                            bundle!!.putString("type", "update")
                            bundle!!.putSerializable("model", intent.getSerializableExtra("model"))
                        } else {
                            bundle!!.putString("type", "add")
                        }
                    }

                    /*包工*/
                    if (selectStatus) {
                        txt_jiyibi_1!!.setTextColor(resources.getColor(R.color.main_blue))
                        txt_jiyibi_1!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
                    } else {
                        // The arguments are set on first creation only, as with tab 0.
                        if (baoGongFragment == null) {
                            baoGongFragment = JiGongFragment(if (role.equals(Const.FORCEMAN)) {
                                DetailEnums.YIJIBI_FOREMAN_BAOGONG
                            } else {
                                DetailEnums.YIJIBI_WORKER_BAOGONG
                            })
                            baoGongFragment!!.setArguments(bundle)
                            transaction!!.add(R.id.frame_jiyibi, baoGongFragment)
                        } else {
                            transaction!!.show(baoGongFragment)
                        }
                        txt_jiyibi_1!!.setTextColor(resources.getColor(R.color.white))
                        txt_jiyibi_1!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_green_border_none_jiyibi))

                    }
                    txt_jiyibi_1!!.setSelected(!selectStatus)
                }
                2 -> {
                    // Uses the same model and mode priority as tab 0, keyed on this tab's own item
                    // type key.
                    var isType = false
                    if (arrayJiYiBi != null) {
                        arrayJiYiBi!!.forEach {
                            if (it.item_type_key.equals("00S002004")) {
                                bundle!!.putSerializable("model", it)
                                bundle!!.putString("type", "update")
                                isType = true
                            }
                        }
                    }

                    if (isType) {//列表中有该类型，说明是更新
                        bundle!!.putString("type", "update")
                    } else {//列表中没有该类型
                        if (intent.getSerializableExtra("model") != null && item_type_key.equals("00S002004")) {
                            bundle!!.putString("type", "update")
                            bundle!!.putSerializable("model", intent.getSerializableExtra("model"))
                        } else {
                            bundle!!.putString("type", "add")
                        }
                    }
                    /*结支*/
                    if (selectStatus) {
                        txt_jiyibi_2!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
                        txt_jiyibi_2!!.setTextColor(resources.getColor(R.color.main_blue))

                    } else {
                        // The arguments are set on first creation only, as with tab 0.
                        if (jieZhiFragment == null) {
                            jieZhiFragment = JiGongFragment(if (role.equals(Const.FORCEMAN)) {
                                DetailEnums.YIJIBI_FOREMAN_JIEZHI
                            } else {
                                DetailEnums.YIJIBI_WORKER_JIEZHI
                            })
                            jieZhiFragment!!.setArguments(bundle)
                            transaction!!.add(R.id.frame_jiyibi, jieZhiFragment)
                        } else {
                            transaction!!.show(jieZhiFragment)
                        }
                        txt_jiyibi_2!!.setTextColor(resources.getColor(R.color.white))
                        txt_jiyibi_2!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_green_border_none_jiyibi))
                    }
                    txt_jiyibi_2!!.setSelected(!selectStatus)// 切换选中状态
                }
                3 -> {
                    // Uses the same model and mode priority as tab 0, keyed on this tab's own item
                    // type key.
                    var isType = false
                    if (arrayJiYiBi != null) {
                        arrayJiYiBi!!.forEach {
                            if (it.item_type_key.equals("00S002005")) {
                                bundle!!.putSerializable("model", it)
                                bundle!!.putString("type", "update")
                                isType = true
                            }
                        }
                    }

                    if (isType) {//列表中有该类型，说明是更新
                        bundle!!.putString("type", "update")
                    } else {//列表中没有该类型
                        if (intent.getSerializableExtra("model") != null && item_type_key.equals("00S002005")) {
                            bundle!!.putString("type", "update")
                            bundle!!.putSerializable("model", intent.getSerializableExtra("model"))
                        } else {
                            bundle!!.putString("type", "add")
                        }
                    }

                    /*结算*/
                    if (selectStatus) {
                        txt_jiyibi_3!!.setTextColor(resources.getColor(R.color.main_blue))
                        txt_jiyibi_3!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
                    } else {
                        // The arguments are set on first creation only, as with tab 0.
                        if (jieSuanFragment == null) {
                            jieSuanFragment = JiGongFragment(if (role.equals(Const.FORCEMAN)) {
                                DetailEnums.YIJIBI_FOREMAN_JIESUAN
                            } else {
                                DetailEnums.YIJIBI_WORKER_JIESUAN
                            })
                            jieSuanFragment!!.setArguments(bundle)
                            transaction!!.add(R.id.frame_jiyibi, jieSuanFragment)
                        } else {
                            transaction!!.show(jieSuanFragment)
                        }
                        txt_jiyibi_3!!.setTextColor(resources.getColor(R.color.white))
                        txt_jiyibi_3!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_green_border_none_jiyibi))
                    }

                    txt_jiyibi_3!!.setSelected(!selectStatus)
                }

                else -> {

                }
            }

            // Stored before the commit so that a repeated tap on this tab is ignored. An index
            // outside 0 to 3 still becomes tempIndex, and its commit then carries only the hides
            // from clearStatus.
            tempIndex = index;
            transaction!!.commit()//提交事务，若是想显示fragment就一定要记得提交，不然不会显示
        }

    }

    /**
     * 把所有tab恢复为未选中的样式，并隐藏所有的fragment
     */
    private fun clearStatus() {
        // Gives every tab the blue-bordered idle look; setSelectTab then restyles only the chosen
        // tab.
        txt_jiyibi_0!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
        txt_jiyibi_1!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
        txt_jiyibi_2!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
        txt_jiyibi_3!!.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_oval_bg_white_border_blue_jiyibi))
        txt_jiyibi_0!!.setSelected(false)
        txt_jiyibi_1!!.setSelected(false)
        txt_jiyibi_2!!.setSelected(false)
        txt_jiyibi_3!!.setSelected(false)
        txt_jiyibi_0!!.setTextColor(resources.getColor(R.color.main_blue))
        txt_jiyibi_1!!.setTextColor(resources.getColor(R.color.main_blue))
        txt_jiyibi_2!!.setTextColor(resources.getColor(R.color.main_blue))
        txt_jiyibi_3!!.setTextColor(resources.getColor(R.color.main_blue))

        // Hides every fragment created so far, including the one about to be shown; the show or
        // add later in the same transaction makes the chosen one visible again. On the very first
        // call no fragment exists yet, so nothing is hidden.
        if (dianGongFragment != null && transaction != null) {
            transaction!!.hide(dianGongFragment)
        }
        if (baoGongFragment != null && transaction != null) {
            transaction!!.hide(baoGongFragment)
        }
        if (jieZhiFragment != null && transaction != null) {
            transaction!!.hide(jieZhiFragment)
        }
        if (jieSuanFragment != null && transaction != null) {
            transaction!!.hide(jieSuanFragment)
        }
    }


}
