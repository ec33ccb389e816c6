/*
 * Shows a paged list of audit records for the logged-in user and opens a detail screen for the row
 * that is tapped. The stored role decides whether query() asks the presenter for the worker
 * records or the overseer records, and the page number is sent with each request. Results come
 * back through the Observer callback update(), which passes the list to setListAdapter().
 * Pull-to-refresh and load-more are allowed only when the scroll listener has set the top and
 * bottom flags. Each resume reloads from page 1.
 */
package com.dalmenix.jigongbao.activity

import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.HeZhangListAdapter
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.widget.BasePtr
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2
import java.io.Serializable
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * The activity is its own click listener for the list rows and its own Observer for the
 * presenter's results.
 */
class HeZhangActivity : BaseActivity(), AdapterView.OnItemClickListener, Observer {

    /**
     * Stays null until the first successful result; setListAdapter uses that null to know it must
     * build the adapter.
     */
    private var ar: ArrayList<JiYiBiBean.JiYiBiEntity>? = null
    private lateinit var adapter: HeZhangListAdapter
    /**
     * Set to 1 by refresh and on resume, raised by 1 for each load-more, and sent with every
     * query.
     */
    private var pageIndex = 1
    /**
     * Read by the pull handler's checks; only the ListView scroll listener in initData changes
     * them.
     */
    internal var isAtTop = true
    internal var isAtBottom = false
    
    /**
     * refreshComplete runs before any branching so that the pull header or footer closes even when
     * the request fails. A nonzero code shows the message. Success events for both roles go to the
     * same list update, and both fail events show the message.
     */
    override fun update(observable: Observable?, arg: Any?) {
        val entity = arg as ResultEntity
        val frameLayout = findViewById<PtrFrameLayout>(R.id.ptr_hezhang_list_framelayout)
        frameLayout.refreshComplete()
        if (entity.code != 0) {
            ByAlert.alert(entity.msg)
        } else {
            val eventType = entity.eventType
            if (eventType == UserPrestener.By_JgbRecord_queryAuditRecordForWorker_Success) {
                val jiyiBiBean = entity.data as JiYiBiBean
                setListAdapter(jiyiBiBean)
            } else if (eventType == UserPrestener.By_JgbRecord_queryAuditRecordForWorker_Fail) {
                ByAlert.alert(entity.msg)
            } else if (eventType == UserPrestener.By_JgbRecord_queryAuditRecordForOverseer_Success) {
                val jiyiBiBean = entity.data as JiYiBiBean
                setListAdapter(jiyiBiBean)
            } else if (eventType == UserPrestener.By_JgbRecord_queryAuditRecordForOverseer_Fail) {
                ByAlert.alert(entity.msg)
            }
        }
    }

    /**
     * For example, if page 1 returns 3 rows and a load-more on page 2 returns 2 more, the list
     * shows 5 rows. A later refresh clears it back to page 1's rows.
     */
    private fun setListAdapter(bean: JiYiBiBean) {
        if (ar == null) {
            ar = ArrayList()
            if (bean.list != null) ar!!.addAll(bean.list)
            val ids = intArrayOf(R.layout.hezhang_list_item_2)
            // The adapter is given the same list object that later calls clear and fill, so
            // notifyDataSetChanged is enough to redraw it.
            adapter = HeZhangListAdapter(this, ar!!, ids)
            ac_hezhang_lv!!.adapter = adapter
            ac_hezhang_lv!!.onItemClickListener = this
        } else {
            // Only page 1 clears the list, so a refresh replaces the rows and a load-more appends
            // to them.
            if (pageIndex == 1) ar!!.clear()
            if (bean.list != null) ar!!.addAll(bean.list)
            adapter.notifyDataSetChanged()
        }
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_he_zhang
    }

    override fun initData() {
        TitleBarUtils().initTitlebarStyle1(this@HeZhangActivity, findViewById<TranslucentActionBar>(R.id.trans_action_bar_account_hezhang)!!, "核账", R.drawable.img_back, "", 0, "")

        BasePtr.setPagedPtrStyle(findViewById<PtrFrameLayout>(R.id.ptr_hezhang_list_framelayout))
        // Load-more increments pageIndex before querying, so the request asks for the page after
        // the last one shown.
        findViewById<PtrFrameLayout>(R.id.ptr_hezhang_list_framelayout).setPtrHandler(object : PtrHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                pageIndex = 1
                query()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                pageIndex++
                query()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return isAtTop
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout?, content: View?, footer: View?): Boolean {
                return isAtBottom
            }
        })
        // query() dereferences this presenter with !!, so it must be created before any refresh,
        // load-more or resume query.
        userPresenter = UserPrestener(this)
        // 监听滚动事件
        ac_hezhang_lv!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
            // The flags drive checkCanDoRefresh and checkCanDoLoadMore: pull-to-refresh is allowed
            // only when the list is empty or the first row's top is at 0, load-more only when the
            // last row's bottom meets the list height.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Reaching the top also clears isAtBottom. Positions that are neither at the top
                // nor at the end leave both flags as they were.
                if (firstVisibleItem == 0) {
                    val firstVisibleItemView = ac_hezhang_lv!!.getChildAt(0)
                    if (firstVisibleItemView == null || firstVisibleItemView.top == 0) {
                        // 滚动到顶部
                        isAtTop = true
                        isAtBottom = false
                        Log.d("ListView", "##### 滚动到顶部 #####")
                    } else {
                        isAtTop = false
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The last visible row is the last child of the ListView, because only visible
                    // rows are children.
                    val lastVisibleItemView = ac_hezhang_lv!!.getChildAt(ac_hezhang_lv!!.childCount - 1)
                    if (lastVisibleItemView != null && lastVisibleItemView.bottom == ac_hezhang_lv!!.height) {
                        // 滚动到底部
                        Log.d("ListView", "##### 滚动到底部 ######")
                        isAtTop = false
                        isAtBottom = true
                    } else {
                        isAtBottom = false
                    }
                }
            }
        })
    }

    /**
     * The two text entries dismiss the dialog first and then open the detail screen. They differ
     * only in the title and the type enum they send.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_actionbar_left -> finish()
            R.id.txt_work_times -> {
                alertDialog!!.dismiss()
                // This assigns the activity's own intent property rather than a local variable.
                intent = Intent(this, HeZhangDetailActivity::class.java)
                intent.putExtra("type", DetailEnums.HEZHANG_TIMES_FOREMAN)
                intent.putExtra("title", "工时明细")
                startActivity(intent)
            }
            R.id.txt_work_things -> {
                alertDialog!!.dismiss()
                intent = Intent(this, HeZhangDetailActivity::class.java)
                intent.putExtra("title", "工事明细")
                intent.putExtra("type", DetailEnums.HEZHANG_THINGS_FOREMAN)
                startActivity(intent)
            }
        }
    }

    var userPresenter: UserPrestener? = null

    /**
     * Runs on every resume, including the first after initData, so returning from the detail
     * screen reloads from page 1.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 1
        query()
    }

    /**
     * If the role is neither WORKER nor FORCEMAN, no request is sent and the list stays as it is.
     * Both calls send the uid as a string, the mobile number, pageIndex and Const.pageSize.
     */
    fun query() {
        when (SPUtils.getSp(Const.ROLE) as String) {
            Const.WORKER ->
                userPresenter!!.By_JgbRecord_queryAuditRecordForWorker(MyApplication.instance!!.loginInfo!!.uid.toString(), MyApplication.instance!!.loginInfo!!.mobile, pageIndex, Const.pageSize, this@HeZhangActivity)
            Const.FORCEMAN ->
                userPresenter!!.By_JgbRecord_queryAuditRecordForOverseer(MyApplication.instance!!.loginInfo!!.uid.toString(), MyApplication.instance!!.loginInfo!!.mobile, pageIndex, Const.pageSize, this@HeZhangActivity)
        }

    }

    /**
     * Read again from preferences on each row click, so it follows the current stored role.
     */
    internal var role: String = ""

    /**
     * The tapped row is passed whole as a Serializable extra named "model". The "shenhe" flag is
     * always true from this screen.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        role = SPUtils.getSp(Const.ROLE).toString()
        val intent = Intent(this@HeZhangActivity, HeZhangDetailActivity::class.java)
        intent.putExtra("title", "明细")
        intent.putExtra("model", ar!![position] as Serializable)
        // 根据条目类型选择明细页面类型
        if (ar!![position].item_type_key == "00S002003") {
            intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_DIANGONG else DetailEnums.YIJIBI_WORKER_DIANGONG)
        }
        if (ar!![position].item_type_key == "00S002002") {
            intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_BAOGONG else DetailEnums.YIJIBI_WORKER_BAOGONG)
        }
        if (ar!![position].item_type_key == "00S002004") {
            intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_JIEZHI else DetailEnums.YIJIBI_WORKER_JIEZHI)
        }
        if (ar!![position].item_type_key == "00S002005") {
            intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_JIESUAN else DetailEnums.YIJIBI_WORKER_JIESUAN)
        }
        intent.putExtra("shenhe", true)
        startActivity(intent)
    }
    
    /**
     * Dismissed by the two detail entries in onClick, which dereference it with !!.
     */
    var alertDialog: AlertDialog? = null
    var iv_actionbar_left: ImageView? = null
    var ac_hezhang_lv: ListView? = null
}
