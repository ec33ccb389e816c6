/*
 * Drives the home screen: a status label for today, three summary figures and a month calendar,
 * with behaviour split by the stored role. initData reads the role, builds the presenter and sets
 * up the calendar. Each onResume sends two presenter requests for the logged-in mobile number, one
 * for today's records and one for the month index. Results come back through Observer.update as a
 * ResultEntity whose eventType picks the branch that fills the status, the figures or the
 * calendar. Today's list is kept in ar and reused on a tap of the record button to choose between
 * adding and updating.
 */
package com.dalmenix.jigongbao.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.activity.JiYiBiActivity
import com.dalmenix.jigongbao.activity.JiYiBiListActivity
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseFragment
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.bean.MonthAccountBean
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.ByTimeUtils
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.widget.MyCalendarView
import com.dalmenix.jigongbao.widget.MyDatePickerDialog
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar
import java.util.Calendar
import java.util.Date
import java.util.Observable
import java.util.Observer
import org.json.JSONObject

@SuppressLint("ValidFragment")
class IndexFragment(private val index: Int = 0) : BaseFragment(), Observer, MyCalendarView.OnItemClickListener {
    /**
     * Opens the record list for the tapped calendar day, passed as a yyyyMMdd string under "date";
     * a null date throws at the !! before any activity starts.
     */
    override fun OnItemClick(date: Date?) {
        val intent = Intent(activity, JiYiBiListActivity::class.java)

        intent.putExtra("date",ByTimeUtils.timeFormat("yyyyMMdd",date?.time!!))

        startActivity(intent)
    }


    var txt_jiyibi: TextView? = null
    var month_left: ImageView? = null
    var month_right: ImageView? = null
    var calendar: Calendar? = null
    /**
     * Compared against Const.FORCEMAN everywhere else in the class to pick overseer behaviour; a
     * null value compares unequal, so it falls to the worker path.
     */
    var role: String? = null
    var today: String? = null
    /**
     * These views are dereferenced with !! in initTopTextValue and update, so they must be
     * non-null by the time initData runs.
     */
    var txt_one: TextView? = null
    var txt_two: TextView? = null
    var txt_three: TextView? = null
    var txt_status: TextView? = null
    var userPresenter: UserPrestener? = null
    var iv_calendar_right: ImageView? = null
    override fun getLayoutId(): Int = R.layout.fragment_index

    /**
     * Dispatches by the identity of the clicked view; views not listed here are ignored.
     */
    override fun onClick(p0: View?) {
        if (p0 == txt_jiyibi) {
            var intent = Intent(activity, JiYiBiListActivity::class.java)
            // Treats a tap before any query result as an empty list, so the branches below can
            // index ar safely.
            if(this.ar==null ) this.ar = ArrayList<JiYiBiBean.JiYiBiEntity>()
            // Non-overseers go to the editor: type is "update" when today's list has entries and
            // "add" when it is empty.
            if (!role.equals(Const.FORCEMAN)) {
                intent = Intent(activity, JiYiBiActivity::class.java)
                intent.putExtra("type",if(this.ar!!.size>0) "update" else "add")
                var flag = false
                var entitiy : JiYiBiBean.JiYiBiEntity?= null
                // The first entry keyed "00S002002" takes priority over every other entry when
                // choosing what to edit.
                for(item in this.ar!!){
                    if(item.item_type_key.equals("00S002002")){
                        flag = true
                        entitiy = item
                        break
                    }
                }
                // Key selection: an empty list opens a new "00S002003" record with no id. A
                // "00S002002" entry sends that entry's id. Otherwise the first entry's key and id
                // are sent. Both non-empty cases also pass the whole list as "array".
                if(this.ar ==null ){
                    intent.putExtra("item_type_key", "00S002003")
                }else if(this.ar!!.size<=0){
                    intent.putExtra("item_type_key", "00S002003")

                }else if(flag){
                    intent.putExtra("item_type_key", "00S002002")
                    intent.putExtra("id", entitiy!!.id)
                    intent.putExtra("array", this.ar!!)
                }else{
                    intent.putExtra("item_type_key", this.ar!![0].item_type_key)
                    intent.putExtra("id", this.ar!![0].id)
                    intent.putExtra("array", this.ar!!)
                }
            }else{
                // Overseers do not edit from here; they only see the list screen.
                intent = Intent(activity, JiYiBiListActivity::class.java)
            }
            startActivity(intent)
        }else if(p0 == month_left){
            var txt_month = view!!.findViewById<TextView>(R.id.tv_month)
            // clickLeftMonth moves the calendar and returns the label text for the new month,
            // which replaces tv_month.
            txt_month.text =view!!.findViewById<MyCalendarView>(R.id.calendarView).clickLeftMonth()
        }else if(p0 == month_right){
            var txt_month = view!!.findViewById<TextView>(R.id.tv_month)
            txt_month.text =view!!.findViewById<MyCalendarView>(R.id.calendarView).clickRightMonth()
        }else if(p0 == iv_calendar_right){
            // The day column is hidden, so only a year and a month are picked.
            showDatePickDlg(false, false, true)
        }
    }

    private fun showDatePickDlg(isHideYear: Boolean, isHIdeMonth: Boolean, isHideDay: Boolean) {
        val calendar = Calendar.getInstance()
        // The dialog opens on today's year, month and day, taken from a fresh Calendar rather than
        // the calendar field.
        val datePickerDialog = MyDatePickerDialog(this.activity, object: MyDatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // monthOfYear is zero-based and gets zero-padded to two digits, so 8 becomes "09"
                // and the string passed on is the four-digit year followed by that.
                var month = ""+(monthOfYear + 1)
                if(monthOfYear + 1<10){
                    month =  "0"+(monthOfYear + 1)
                }
                ByAlert.alert(year.toString() + month )
                var txt_month = this@IndexFragment.view!!.findViewById<TextView>(R.id.tv_month)
                // setDate takes the yyyyMM string, moves the calendar and returns the label shown
                // in tv_month.
                txt_month.text =this@IndexFragment.view!!.findViewById<MyCalendarView>(R.id.calendarView).setDate(year.toString() + month)
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH),
                isHideYear, isHIdeMonth, isHideDay)
        datePickerDialog.show()
    }


    /**
     * Today's records from the latest query result of either role; null until the first result
     * arrives, then replaced whole by each later one.
     */
    private var ar : ArrayList<JiYiBiBean.JiYiBiEntity>?= null

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val utils = TitleBarUtils()
        utils.initTitlebarStyle1(activity, view!!.findViewById<TranslucentActionBar>(R.id.trans_action_bar_index)!!, "今日记账", 0, "", 0, "")
        view!!.findViewById<LinearLayout>(R.id.lay_transroot)!!.setBackgroundColor(resources.getColor(android.R.color.transparent))
        // role and userPresenter are set here; todayStatus dereferences userPresenter with !!, so
        // this must run before the first onResume refresh.
        role = SPUtils.getSp(Const.ROLE).toString()
        userPresenter = UserPrestener(this)
        // Shows zeros with role-specific labels until the first query result arrives.
        initTopTextValue(0.0, 0.0, 0.0)
        initCalendar()
    }


    private fun initCalendar() {
        calendar = Calendar.getInstance()
        var txt_month = view!!.findViewById<TextView>(R.id.tv_month)

        // Calendar.MONTH is zero-based, so January shows as "1月" after the year and "年".
        txt_month.text = "" + calendar!![Calendar.YEAR] + '年' + (calendar!![Calendar.MONTH] + 1) + '月'
        view!!.findViewById<MyCalendarView>(R.id.calendarView).setOnItemClickListener(this)
    }
    /**
     * Re-queries on each resume, so data changed in a screen opened from here is read again on
     * return.
     */
    override fun onResume() {
        super.onResume()
        todayStatus()
    }

    private fun todayStatus() {
        today = ByTimeUtils.timeFormat("yyyyMMdd", System.currentTimeMillis())
        if (role.equals(Const.FORCEMAN)) {//班长
            // Asks for page 1 of Const.pageSize records for today's yyyyMMdd date; loginInfo must
            // be non-null or the !! throws.
            userPresenter!!.By_JgbRecord_queryOverseer(null, null, MyApplication.instance!!.loginInfo!!.mobile, today, 1, Const.pageSize, null)
            userPresenter!!.By_JgbRecord_overseerIndex(MyApplication.instance!!.loginInfo!!.mobile, activity)
        } else {
            userPresenter!!.By_JgbRecord_queryWorker(null, null, MyApplication.instance!!.loginInfo!!.mobile, today, 1, Const.pageSize, null)
            userPresenter!!.By_JgbRecord_workerIndex(MyApplication.instance!!.loginInfo!!.mobile, activity)
        }
    }

    /**
     * Takes Any so the worker path can pass Int hours and the overseer path Doubles; values print
     * through toString, so 0.0 shows as "0.0" and 10 as "10".
     */
    private fun initTopTextValue(value1: Any, value2: Any, value3: Any){
        if (role.equals(Const.FORCEMAN)) {
            txt_one!!.text = "借支"
            txt_two!!.text = "结算"
            txt_three!!.text = "工人工资支出"
        } else {
            txt_one!!.text = "上班(小时)"
            txt_two!!.text = "收入(元)"
            txt_three!!.text = "加班(小时)"
        }
        view!!.findViewById<TextView>(R.id.txt_jiezhi).text = value1.toString()
        view!!.findViewById<TextView>(R.id.txt_jiesuan).text = value2.toString()
        view!!.findViewById<TextView>(R.id.txt_zhichu).text = value3.toString()
    }

    override fun update(o: Observable?, arg: Any?) {
        // A non-zero code only shows its msg and skips the eventType dispatch entirely.
        val entity =  arg as ResultEntity
        if(entity.code != 0){
            ByAlert.alert(entity.msg)
        }else{
            when(entity.eventType){
                UserPrestener.By_JgbRecord_queryWorker_Success -> {
                    // The whole list replaces ar, so the next record-button tap works from this
                    // result.
                    this.ar =(entity.data as JiYiBiBean).list
                    var model : JiYiBiBean.JiYiBiEntity ?= null
                    // Status entry: the first "00S002002" entry, else the first "00S002003" entry;
                    // with neither, the label reads "not recorded" in red.
                    if(this.ar!!.size>0) {
                        var flag = false
                        for (item in this.ar!!) {
                            if (item.item_type_key.equals("00S002002")) {
                                flag = true
                                model = item
                                break
                            }
                        }
                        if (!flag) {
                            for (item in this.ar!!) {
                                if (item.item_type_key.equals("00S002003")) {
                                    flag = true

                                    model = item
                                    break
                                }
                            }
                        }
                        if (!flag) {
                            txt_status!!.text = "未记"
                            txt_status!!.setTextColor(resources.getColor(R.color.gallery_red))
                        } else {
                            // Audit status 0 shows pending review, 1 reviewed in gray, 2 in doubt;
                            // any other value leaves the label's previous text and colour.
                            when (model!!.audit_status) {
                                0 -> {
                                    txt_status!!.text = "待审查"
                                    txt_status!!.setTextColor(context!!.resources.getColor(R.color.gallery_red))
                                }
                                1 -> {
                                    txt_status!!.text = "已审查"
                                    txt_status!!.setTextColor(context!!.resources.getColor(R.color.gray_B3))
                                }
                                2 -> {
                                    txt_status!!.text = "存疑"
                                    txt_status!!.setTextColor(context!!.resources.getColor(R.color.gallery_red))
                                }
                            }
                        }
                        // first "00S002003" entry, otherwise the entry found above
                        var wageModel : JiYiBiBean.JiYiBiEntity?= model
                        for (item in this.ar!!) {
                            if (item.item_type_key.equals("00S002003")) {
                                wageModel = item
                                break
                            }
                        }
                        var hourly_wage: Double = 0.0
                        var normal_worktime = 0
                        var over_worktime = 0
                        try {
                            // Any parse failure, including a missing extra, drops into the empty
                            // catch and leaves the top figures as they were.
                            val json = JSONObject(wageModel?.extra)
                            // The stored wage is in fen, so dividing by 100 gives yuan, e.g. 2500
                            // becomes 25.0.
                            if (json.has("hourly_wage")) hourly_wage = (json.getDouble("hourly_wage") / 100)//时薪(分)
                            if (json.has("normal_worktime")) normal_worktime = json.getInt("normal_worktime")
                            if (json.has("over_worktime")) over_worktime = json.getInt("over_worktime")
                            // Both divisions are on Ints and truncate. With normal_worktime 10,
                            // over_worktime 4 and a wage of 25.0, this gives 10/8=1 and 4/6=0, so
                            // income is 25.0. The figures shown are 10, 25.0 and 4.
                            val gongrengongzi = hourly_wage * (normal_worktime / 8 + over_worktime / 6)
                            initTopTextValue(normal_worktime, gongrengongzi, over_worktime)
                        } catch (e: Exception) {
                        }
                    }else{
                        txt_status!!.text = "未记"
                        txt_status!!.setTextColor(resources.getColor(R.color.gallery_red))
                    }
                }
                UserPrestener.By_JgbRecord_queryOverseer_Success ->{
                    this.ar =(entity.data as JiYiBiBean).list
                    // Totals for the overseer are rebuilt from scratch on every result, not added
                    // to earlier values.
                    var jiezhi : Double = 0.0 //借支
                    var jiesuan : Double  = 0.0//结算
                    var worker_salary : Double  = 0.0//工人工资支出
                    this.ar?.let {
                        for(item in this.ar!!){
                            when (item.item_type_key) {
                                "00S002004" -> {//借支
                                    // money is stored in fen; 12345 adds 123.45.
                                    jiezhi += item.money / 100.0
                                }
                                "00S002005" -> {//结算
                                    jiesuan += item.money / 100.0
                                }
                                else -> {
                                    // Any other key counts as wage spending: hours at the hourly
                                    // rate plus count times unit price. For example, 16 normal
                                    // hours at 20.0 and 3 units at 15.0 give 2*20.0+45.0=85.0. An
                                    // entry whose extra fails to parse adds nothing.
                                    try {
                                        val extra = JSONObject(item.extra)
                                        var hourly_wage: Double = 0.0
                                        var normal_worktime = 0
                                        var over_worktime = 0
                                        var price : Double = 0.0//单价
                                        var count = 0//吨数
                                        if(extra.has("hourly_wage")) hourly_wage = extra.getDouble("hourly_wage")/100
                                        if(extra.has("normal_worktime")) normal_worktime = extra.getInt("normal_worktime")
                                        if(extra.has("over_worktime")) over_worktime = extra.getInt("over_worktime")
                                        if(extra.has("price")) price = extra.getDouble("price")/100
                                        if(extra.has("count")) count = extra.getInt("count")
                                        worker_salary += (normal_worktime/8 + over_worktime/6) * hourly_wage + count * price
                                    }catch (e:Exception){
                                    }
                                }
                            }
                        }
                    }
                    // Runs even when the list is null, showing three zeros.
                    initTopTextValue(jiezhi, jiesuan, worker_salary)
                }
                UserPrestener.By_JgbRecord_workerIndex_Success ->{
                    val monthAccounts = entity.data as ArrayList<MonthAccountBean>
                    // The boolean tells the calendar the data is a worker's; the overseer branch
                    // passes false.
                    view!!.findViewById<MyCalendarView>(R.id.calendarView).setUserAccountData(monthAccounts,true)

                }
                UserPrestener.By_JgbRecord_overseerIndex_Success ->{
                    val monthAccounts = entity.data as ArrayList<MonthAccountBean>
                    view!!.findViewById<MyCalendarView>(R.id.calendarView).setUserAccountData(monthAccounts,false)
                }
                // These failures are dropped silently and leave the screen as it was.
                UserPrestener.By_JgbRecord_workerIndex_Fail,UserPrestener.By_JgbRecord_overseerIndex_Fail,UserPrestener.By_JgbRecord_queryOverseer_Fail ->{
                }
                UserPrestener.By_JgbRecord_queryWorker_Fail ->{
                    // Only a failed worker query is reported to the user, showing the whole
                    // ResultEntity as text.
                    ByAlert.alert(arg.toString())
                }
                else ->{
                    ByAlert.alert(arg.toString())
                }
            }

        }
    }


}
