/*
 * Shows a paged list of work-record entries and a money summary for the logged-in user, in either
 * a worker layout or a foreman layout. initData wires the views and starts three requests through
 * UserPrestener: the record page, the finance summary picked by the intent's "type" extra, and the
 * worker-name list. It also installs pull-to-refresh and scroll tracking. Every reply comes back
 * through the Observer callback update, which dispatches on the event type to fill the list or the
 * summary panels. The filter fields (year, month, day, name) and pageIndex are shared state, and
 * every filter change resets pageIndex to 1 and calls query again, so the next successful reply
 * replaces the list instead of appending to it.
 */
package com.dalmenix.jigongbao.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.JiGongBillsListAdapter
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.FinanceBillBean
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.bean.WorkerBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.ByTimeUtils
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.HtmlTextUtil
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.widget.BasePtr
import com.dalmenix.jigongbao.widget.MyDatePickerDialog
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Observable
import java.util.Observer

/**
 * Implements Observer so that UserPrestener, which is built with this activity, can deliver each
 * ResultEntity to update.
 */
class JiGongBillsActivity : BaseActivity(), Observer {

    /**
     * These view fields are dereferenced with !! throughout, so they must be set before initData
     * runs.
     */
    var li_gongtou: LinearLayout? = null
    var li_gongren: LinearLayout? = null
    var tv_total_money: TextView? = null
    var tv_total_yingshou_money: TextView? = null
    var tv_total_jiezhi_money: TextView? = null
    var tv_total_jiesuan_money: TextView? = null
    var tv_month_money: TextView? = null
    var tv_month_yingshou_money: TextView? = null
    var tv_month_jiezhi_money: TextView? = null
    var tv_month_jiesuan_money: TextView? = null
    var list_jigongqingdan: ListView? = null
    var txt_haixu_pay: TextView? = null
    var tv_yingshou_zonghe: TextView? = null
    var tv_jiezhi_zonge: TextView? = null
    var tv_jiesuan_zonge: TextView? = null
    var iv_actionbar_left: ImageView? = null
    var txt_date_select: TextView? = null
    var txt_name_select: TextView? = null
    var txt_date: TextView? = null
    var txt_month: TextView? = null

    var alertDialog: AlertDialog? = null

    var financeBean: FinanceBillBean? = null

    var userPrestener: UserPrestener? = null

    /**
     * Created once in initAdapter and handed to the adapter; setDataChanged clears and refills
     * this same list rather than assigning a new one.
     */
    var ar: ArrayList<JiYiBiBean.JiYiBiEntity>? = null
    /**
     * Names for the name filter; after a successful load it gets a placeholder at index 0, which
     * showWorkName treats as no name filter.
     */
    var arWorkerBean: ArrayList<WorkerBean>? = null
    var jiGongAdapter: JiGongBillsListAdapter? = null
    /**
     * isAtTop starts true so a pull-down refresh works before any scroll event arrives; both flags
     * are written in onScroll and read by the PtrHandler2 checks.
     */
    var isAtTop: Boolean = true
    var isAtBottom: Boolean = false;

    /**
     * One-based page number sent with each query; load-more increments it, while refresh and every
     * filter change reset it to 1.
     */
    var pageIndex = 1


    override fun getLayoutId(): Int {
        return R.layout.activity_ji_gong_bills;
    }


    /**
     * Order matters here: initAdapter must run before query, because the reply is handled in
     * setDataChanged, which dereferences ar and jiGongAdapter; userPrestener must exist before
     * query and setIdentity use it.
     */
    override fun initData() {
        var tb_utils = TitleBarUtils();
        var tb = this.findViewById(R.id.trans_action_bar_jigongbills) as TranslucentActionBar
        tb_utils.initTitlebarStyle1(this, tb, "记工清单", R.drawable.img_back, "", 0, "")

        // The role read from preferences decides whether the day and name filter controls are
        // shown; any other value leaves their visibility as the layout sets it.
        role = SPUtils.getSp(Const.ROLE).toString();

        if (role == Const.WORKER) {//---工人按月份search
            txt_date_select!!.visibility = View.GONE
            txt_name_select!!.visibility = View.GONE
        } else if (role == Const.FORCEMAN) {//工头按天search
            txt_date_select!!.visibility = View.VISIBLE
            txt_name_select!!.visibility = View.VISIBLE
        }
        initAdapter();
        userPrestener = UserPrestener(this);

        // The initial filter is the current month: date is the four-digit year plus the two-digit
        // month, and day is empty, so the first query covers the whole month.
        date = ByTimeUtils.timeFormat("yyyyMM", System.currentTimeMillis());
        year = ByTimeUtils.timeFormat("yyyy", System.currentTimeMillis())
        month = ByTimeUtils.timeFormat("MM", System.currentTimeMillis())
        day = ""
        query(name, date)

        var type = intent.getStringExtra("type")
        setIdentity(type)

        // Opens the detail screen for the tapped row, passing the entity itself and, for the four
        // listed item_type_key values, a DetailEnums value chosen by both key and role; any other
        // key sends no "type" extra.
        list_jigongqingdan!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                var intent: Intent = Intent(this@JiGongBillsActivity, HeZhangDetailActivity::class.java);
                intent.putExtra("title", "明细");
                intent.putExtra("model", ar!![i] as Serializable)
                var item_type = ar!![i].item_type_key
                if (item_type != null) {
                    when (item_type) {
                        "00S002002" -> intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_BAOGONG else DetailEnums.YIJIBI_WORKER_BAOGONG)
                        "00S002003" -> intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_DIANGONG else DetailEnums.YIJIBI_WORKER_DIANGONG)
                        "00S002004" -> intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_JIEZHI else DetailEnums.YIJIBI_WORKER_JIEZHI)
                        "00S002005" -> intent.putExtra("type", if (role == Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_JIESUAN else DetailEnums.YIJIBI_WORKER_JIESUAN)
                    }
                }
                startActivity(intent);
            }
        }
        var loginInfo = MyApplication.getInstance()!!.loginInfo!!;
        // Loads the names for the name filter dialog; the reply arrives in update under the
        // queryAllWorkerName events.
        userPrestener!!.By_JgbRecord_queryAllWorkerName(loginInfo.uid.toString(), this)

        /**
         * 激活上拉与下拉刷新=====start================
         */
        BasePtr.setPagedPtrStyle(this.findViewById(R.id.ptr_jigongbills_list_framelayout) as PtrFrameLayout)
        (this.findViewById(R.id.ptr_jigongbills_list_framelayout) as PtrFrameLayout).setPtrHandler(object : PtrHandler2() {
            // Load more advances the page and queries with the current filters; setDataChanged
            // then appends, because pageIndex is above 1.
            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                pageIndex++
                query(name, date);
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout?, content: View?, footer: View?): Boolean {
                return isAtBottom
            }

            // Refresh restarts at page 1, so the reply replaces the whole list.
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                pageIndex = 1;
                query(name, date);
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return isAtTop
            }
        })

        /**
         * ----------------  ListView 滚动到  顶部  或者  底部---------------
         */
        list_jigongqingdan!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            // These flags gate the pull-to-refresh frame. Top needs an empty list or the first child
            // at offset 0, not just position 0 visible, so a partly scrolled first row blocks
            // refresh.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (firstVisibleItem == 0) {
                    var firstVisibleItemView: View? = list_jigongqingdan!!.getChildAt(0)
                    if (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0) {
                        Log.d("ListView", "##### 滚动到顶部 #####")
                        isAtTop = true
                        isAtBottom = false
                    } else {
                        isAtTop = false
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Reached when the last row is on screen, for example 20 rows with 8 visible
                    // and the first visible at 12, since 12 + 8 = 20. Bottom is set only when that
                    // last child's bottom edge meets the list height exactly. Scroll positions in
                    // the middle match neither branch and leave both flags unchanged.
                    var lastVisibleItemView = list_jigongqingdan!!.getChildAt(list_jigongqingdan!!.getChildCount() - 1)
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == list_jigongqingdan!!.getHeight()) {
                        Log.d("ListView", "##### 滚动到底部 ######")
                        isAtTop = false
                        isAtBottom = true
                    } else {
                        isAtBottom = false
                    }
                }
            }
        })
        /**
         * 激活上拉与下拉刷新=====end================
         */
    }

    /**
     * Filter state shared by the dialogs and query: a null name means no name filter, an empty day
     * means the whole month, and date is always rebuilt as year + month + day.
     */
    var role: String = "";
    var name: String? = null
    var date: String = ""
    var year = ""
    var month = ""
    var day = ""

    /**
     * Requests one page for the role stored in preferences, using pageIndex, Const.pageSize and
     * the login mobile. The header label is built from the year and month fields, not from the
     * date argument. Roles other than worker or foreman send no request.
     */
    fun query(name: String?, date: String) {
        txt_date!!.text = year + "年" + month + "月"
        var role = SPUtils.getSp(Const.ROLE) as String;
        if (role == Const.WORKER) {
            var loginInfo = MyApplication.getInstance()!!.loginInfo!!;
            userPrestener!!.By_JgbRecord_queryWorker(name, null, loginInfo.mobile, date, pageIndex, Const.pageSize, this)
        } else if (role == Const.FORCEMAN) {
            var loginInfo = MyApplication.getInstance()!!.loginInfo!!;
            userPrestener!!.By_JgbRecord_queryOverseer(name, null, loginInfo.mobile, date, pageIndex, Const.pageSize, this)
        }
    }

    /**
     * Every reply, successful or not, ends the pull-to-refresh animation and shows entity.msg.
     * Only code 0 reaches the dispatch, and the Fail branches are empty, so a failed request
     * leaves the screen unchanged.
     */
    override fun update(o: Observable?, arg: Any?) {
        var entity = arg as ResultEntity
        (this.findViewById(R.id.ptr_jigongbills_list_framelayout) as PtrFrameLayout).refreshComplete()
        ByAlert.alert(entity.msg)
        if (entity.code == 0) {
            when (entity.eventType) {
                UserPrestener.By_JgbFinanceBill_overseer_Success -> {
                    financeBean = entity.data as FinanceBillBean
                    this.setForcemanFinanceBills()
                }
                UserPrestener.By_JgbFinanceBill_overseer_Fail -> {

                }
                UserPrestener.By_JgbFinanceBill_worker_Success -> {
                    financeBean = entity.data as FinanceBillBean;
                    this.setWorkerFinanceBills()
                }
                UserPrestener.By_JgbFinanceBill_worker_Fail -> {

                }
                UserPrestener.By_JgbRecord_queryWorker_Success//工人
                -> setDataChanged(entity.data as JiYiBiBean);
                UserPrestener.By_JgbRecord_queryWorker_Fail -> {
                }
                UserPrestener.By_JgbRecord_queryOverseer_Success//工头
                -> setDataChanged(entity.data as JiYiBiBean);
                UserPrestener.By_JgbRecord_queryOverseer_Fail -> {
                }
                UserPrestener.By_JgbRecord_queryAllWorkerName_Success -> {
                    // Inserting the placeholder at index 0 keeps dialog index 0 meaning all
                    // workers in showWorkName.
                    arWorkerBean = entity.data as ArrayList<WorkerBean>;
                    arWorkerBean!!.add(0, WorkerBean("全部"))

                }
                UserPrestener.By_JgbRecord_queryAllWorkerName_Fail -> {
                }
            }
        }

    }

    /**
     * Page 1 replaces the rows and later pages append; bean.list must be non-null.
     */
    private fun setDataChanged(bean: JiYiBiBean) {
        if (pageIndex == 1) {
            ar!!.clear()
        }
        ar!!.addAll(bean.list!!)
        jiGongAdapter!!.notifyDataSetChanged()
    }

    private fun initAdapter() {
        if (ar == null)
            ar = ArrayList<JiYiBiBean.JiYiBiEntity>();
        jiGongAdapter = JiGongBillsListAdapter(this, ar!!, intArrayOf(R.layout.item_jigongbills))
        jiGongAdapter!!.setAdapterActivity(this)
        list_jigongqingdan!!.adapter = jiGongAdapter
    }

    /**
     * Each amount is divided by 100 and shown with two decimals, so a debt of 12345 becomes
     * "123.45". The highlighted range starts at 0 because the number comes first in the displayed
     * text, ahead of the line break and the label.
     */
    private fun setWorkerFinanceBills() {
        var totalNum = String.format("%.2f", (financeBean!!.total.debt.toDouble() / 100));
        var tmp = totalNum + "<br/>总金额</font>"
        tmp = "<font color='" + resources.getColor(R.color.main_blue) + "'>" + tmp
        HtmlTextUtil.setDifferentSizeForTextView2(0, totalNum.length, tmp, tv_total_money!!)


        tv_total_yingshou_money!!.text = "应收总和：" + String.format("%.2f", (financeBean!!.total.income.toDouble() / 100))
        tv_total_jiezhi_money!!.text = "借支总额：" + String.format("%.2f", (financeBean!!.total.pre_borrow.toDouble() / 100))
        tv_total_jiesuan_money!!.text = "结算总额：" + String.format("%.2f", (financeBean!!.total.settlement.toDouble() / 100))

        // The monthly block uses the same layout, with monthly values in place of total values.
        var monthNum = String.format("%.2f", (financeBean!!.monthly.debt.toDouble() / 100))
        tmp = monthNum + "<br/>本月结余</font>";
        tmp = "<font color='" + resources.getColor(R.color.main_blue) + "'>" + tmp
        HtmlTextUtil.setDifferentSizeForTextView2(0, monthNum.length, tmp, tv_month_money!!)

        tv_month_yingshou_money!!.text = "本月应收：" + String.format("%.2f", (financeBean!!.monthly.income.toDouble() / 100))
        tv_month_jiezhi_money!!.text = "借支金额：" + String.format("%.2f", (financeBean!!.monthly.pre_borrow.toDouble() / 100))
        tv_month_jiesuan_money!!.text = "结算金额：" + String.format("%.2f", (financeBean!!.monthly.settlement.toDouble() / 100))
    }

    /**
     * Here the label comes first, so the range starts after the four-character prefix. With
     * debtNum "123.45" the range runs from 4 to 4 + 6 + 1 = 11, and the extra one covers the line
     * break that precedes the number.
     */
    private fun setForcemanFinanceBills() {
        var startIndex = 0;
        var endIndex = 0;
        var debtNum = String.format("%.2f", (financeBean!!.total.debt.toDouble() / 100))

        var prefix = "还需支付"
        startIndex = prefix.length;
        endIndex = prefix.length + debtNum.length + 1;
        var tmp = prefix + "<font color='" + resources.getColor(R.color.main_blue) + "'><br/>" + debtNum + "</font>"
        HtmlTextUtil.setDifferentSizeForTextView2(startIndex, endIndex, tmp, txt_haixu_pay!!)

        // The foreman totals read expenditure where the worker view reads income; <br/> puts each
        // value under its label.
        tv_yingshou_zonghe!!.text = Html.fromHtml("应收总和<br/>" + String.format("%.2f", (financeBean!!.total.expenditure.toDouble() / 100)))
        tv_jiezhi_zonge!!.text = Html.fromHtml("借支总额<br/>" + String.format("%.2f", (financeBean!!.total.pre_borrow.toDouble() / 100)))
        tv_jiesuan_zonge!!.text = Html.fromHtml("结算总额<br/>" + String.format("%.2f", (financeBean!!.total.settlement.toDouble() / 100)))
    }


    /**
     * type comes from the launching intent. "0" shows the worker panel and requests the worker
     * summary, and "1" shows the foreman panel and requests the foreman summary. Any other value
     * changes no panel and requests nothing. The reply arrives in update as a FinanceBill event.
     */
    private fun setIdentity(type: String) {
        when (type) {
            "0" -> {//工人
                li_gongren!!.visibility = View.VISIBLE
                li_gongtou!!.visibility = View.GONE
                var loginInfo = MyApplication.getInstance()!!.loginInfo!!;
                userPrestener!!.By_JgbFinanceBill_worker(loginInfo.mobile, null, null)
            }

            "1" -> {//工头
                li_gongren!!.visibility = View.GONE
                li_gongtou!!.visibility = View.VISIBLE

                var loginInfo = MyApplication.getInstance()!!.loginInfo!!;
                userPrestener!!.By_JgbFinanceBill_overseer(loginInfo.mobile, null, null)
            }
            else -> {
            }
        }
    }

    /**
     * Serves the title bar and filter controls, and also the two entries of the detail popup,
     * because the txt_mingxi branch registers this activity on them.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_actionbar_left -> this.finish()
            R.id.txt_date_select -> showWorkName(true)
            R.id.txt_name_select -> showWorkName(false)
            R.id.txt_month -> showDatePickDlg(false, false, true)
            R.id.txt_mingxi -> {
                // Kept in a field so the txt_work_times and txt_work_things branches can dismiss
                // it; those entries exist only after this branch has shown the popup.
                alertDialog = AlertDialog.Builder(this, R.style.AlertDialog).create()
                var view = View.inflate(this, R.layout.popup_jigongbills_detail, null)
                alertDialog!!.setView(view)
                alertDialog!!.show()
                var txt_work_times = view.findViewById(R.id.txt_work_times) as TextView
                var txt_work_things = view.findViewById(R.id.txt_work_things) as TextView
                txt_work_times.setOnClickListener(this)
                txt_work_things.setOnClickListener(this)
            }
            R.id.txt_work_times -> {
                alertDialog!!.dismiss()
                var intent: Intent = Intent(this, HeZhangDetailActivity::class.java);
                intent.putExtra("title", "工时明细");
                startActivity(intent);
            }
            R.id.txt_work_things -> {
                alertDialog!!.dismiss()
                var intent: Intent = Intent(this, HeZhangDetailActivity::class.java);
                intent.putExtra("title", "工事明细");
                startActivity(intent);
            }
        }
    }

    /**
     * @param isDate 是否是日期
     */
    private fun showWorkName(isDate: Boolean) {
        // isDate picks the list to show: either the days from ByTimeUtils.getDays for the current
        // year and month, or the worker names. Index 0 clears the day or name filter, and any
        // other pick uses the item text as the filter value.
        if (arWorkerBean == null)
            arWorkerBean = ArrayList<WorkerBean>();
        var items = if (isDate) ByTimeUtils.getDays(year.toInt(), month.toInt())!! else arWorkerBean!!.map { it.worker_name }
        var builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        builder.setItems(items.toTypedArray(), DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            if (isDate) {//按日期
                if (which == 0) {
                    day = ""
                } else {
                    day = items[which]
                }
                txt_date_select!!.text = items[which];
            } else {//工人名称
                if (which == 0) {
                    name = null;
                } else {
                    name = items[which];
                }
                txt_name_select!!.text = items[which];
            }
            // Rebuilds date from the fields and resets to page 1, so the reply replaces the list
            // instead of appending.
            date = year + month + day;
            pageIndex = 1
            query(name, year + month + day)
        })
        builder.create().show()
    }


    /**
     * The only call, in onClick, hides the day. Month mode stores the year and a two-digit month
     * (monthOfYear is zero-based, so 4 becomes "05") and keeps the current day. Day mode stores a
     * two-digit day. Either way, date is rebuilt and page 1 is queried.
     */
    protected fun showDatePickDlg(isHideYear: Boolean, isHIdeMonth: Boolean, isHideDay: Boolean) {
        val calendar = Calendar.getInstance()
        val datePickerDialog = MyDatePickerDialog(this@JiGongBillsActivity, MyDatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            if (isHideDay) {//按月份
                this@JiGongBillsActivity.year = year.toString()
                if (monthOfYear + 1 < 10) {
                    month = "0" + (monthOfYear + 1).toString()
                } else
                    month = (monthOfYear + 1).toString()
            } else {//按日期
                if (dayOfMonth < 10)
                    day = "0" + dayOfMonth.toString()
                else
                    day = dayOfMonth.toString()
                txt_date_select!!.text = day
            }
            date = this@JiGongBillsActivity.year + month + day;
            pageIndex = 1
            query(name, date)
            Log.v(Const.TAG_DEBUG, date)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), isHideYear, isHIdeMonth, isHideDay)
        datePickerDialog.show()
    }
}
