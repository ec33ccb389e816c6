/*
 * Shows one form for adding or editing a work-ledger record of one of eight kinds, chosen by the
 * DetailEnums value given to the constructor, and sends it through UserPrestener. initData reads
 * the fragment arguments and lets initRole relabel the shared rows and set recordType for the
 * kind. In update mode, setData then copies the stored JiYiBiEntity into the fields. Taps go
 * through onClick to the contact picker, the date dialog or getTextValue, which checks the fields
 * and calls the presenter's add or update with money scaled by 100. Results come back through the
 * Observer update callback, and the picked contact's name and number come back through
 * onActivityResult.
 */
package com.dalmenix.jigongbao.fragments.jiyibi_fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseFragment
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.ByTimeUtils
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert

import java.util.Calendar
import java.util.Observable
import java.util.Observer

import org.json.JSONObject

/**
 * The kind is fixed when the fragment is built and decides the labels, which rows are visible, the
 * record code and the argument layout of every save; the fragment also acts as the presenter's
 * observer.
 */
@SuppressLint("ValidFragment")
class JiGongFragment(private val jiyiBiType: DetailEnums) : BaseFragment(), Observer {

    /**
     * Shows the day in dash form for the user; the value that is actually sent is kept separately
     * in date.
     */
    var txt_date_value: TextView? = null
    /**
     * Holds the chosen day in the compact yyyyMMdd pattern; it stays null until the date dialog or
     * setData fills it, and getTextValue refuses to save while it is null.
     */
    var date: String? = null
    var re_choose_contact: RelativeLayout? = null
    var tv_choose_contact: TextView? = null
    var txt_choose_contact_value: EditText? = null
    /**
     * Request code passed to startActivityForResult in goToSelectContact and matched again in
     * onActivityResult.
     */
    var GET_CONTACT = 101
    /**
     * Phone number of the chosen person, filled from the contact picker or from the stored record;
     * it stays null when the picked contact has no phone row.
     */
    var contactNumer: String? = null
    var txt_gongzibiaozhun: EditText? = null
    var edit_beizhu: EditText? = null
    var type: String? = null
    var txt_shangban_time_value: EditText? = null
    var txt_jiaban_time_value: EditText? = null
    var txt_save_or_update: TextView? = null
    var alertDialog: AlertDialog? = null
    /**
     * Record being edited; it is set only in update mode, and its id is what every update call
     * sends.
     */
    var model: JiYiBiBean.JiYiBiEntity? = null
    var txt_project_name_value: EditText? = null
    /**
     * Record code sent with every add or update; initRole overwrites it for each kind, and this
     * starting value equals the one the DIANGONG kinds get.
     */
    var recordType: String? = "00S002003"
    var userPrestener: UserPrestener? = null
    /**
     * Called by UserPrestener after an add or update request; for every event type the message
     * carried by the ResultEntity is shown to the user.
     */
    override fun update(observable: Observable?, data: Any?) {
        var result = data as ResultEntity
        when (result.eventType) {
            UserPrestener.By_JgbRecord_add_Success -> {
            }
            UserPrestener.By_JgbRecord_add_Fail -> {
            }
            else -> {
            }
        }
        ByAlert.alert(result.msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.jiyibi_fragment_diangong
    }

    /**
     * The presenter is created with this fragment as its observer before any request can be sent;
     * the "type" argument must be present, because arguments is forced non-null.
     */
    override fun initData() {
        userPrestener = UserPrestener(this)
        type = arguments!!.getString("type")
        // initRole must run before setData: it writes "0" into the DIANGONG hour fields, and
        // setData then overwrites them with the stored values; in the reverse order, stored hours
        // would be replaced by "0".
        initRole()
        if (type == "update") {
            // The button label set here is what onClick compares to choose between a direct save
            // and the confirm-then-update path.
            txt_save_or_update!!.setText("修改")
            // A missing "model" argument leaves model null; setData then fills nothing, so the
            // form starts empty while still in update mode.
            model = if (arguments!!.getSerializable("model") != null) {
                arguments!!.getSerializable("model") as JiYiBiBean.JiYiBiEntity
            } else {
                null
            }
            setData()
        } else {
            txt_save_or_update!!.setText("保存")
        }
    }


    /**
     * Copies model into the form, first the shared columns and then the fields for the kind;
     * amounts stored in hundredths are divided by 100 for display.
     */
    private fun setData() {
        if (model != null) {
            // The stored day is turned into the dash pattern for display and then, a few lines
            // down, back into the compact pattern, so date ends in the same form that the date
            // dialog produces.
            date = ByTimeUtils.timeFormat("yyyyMMdd", "yyyy-MM-dd", model!!.daytime)
            txt_project_name_value!!.setText(model!!.project_title)
            txt_date_value!!.setText(date)
            date = ByTimeUtils.timeFormat("yyyy-MM-dd", "yyyyMMdd", txt_date_value!!.getText().toString())
            edit_beizhu!!.setText(model!!.note)
            when (jiyiBiType) {
                DetailEnums.YIJIBI_WORKER_DIANGONG -> {
                    // Worker kinds show the record's overseer as the chosen person; the foreman
                    // kinds further down read the worker columns instead.
                    contactNumer = model!!.overseer_mobile
                    txt_choose_contact_value!!.setText(model!!.overseer_name)
                    var extra = model!!.extra
                    // extra is parsed as a JSON object; each key is optional, and a missing key
                    // leaves that field as initRole set it.
                    var jo = JSONObject(extra)
                    if (jo.has("hourly_wage")) {
                        var price = jo.getDouble("hourly_wage")
                        // The hourly wage is kept in hundredths, so a stored 1250 shows as "12.5",
                        // the inverse of the ×100 in getTextValue.
                        txt_gongzibiaozhun!!.setText("" + price / 100)
                    }
                    if (jo.has("normal_worktime")) {
                        var normal_worktime = jo.getString("normal_worktime")
                        txt_shangban_time_value!!.setText(normal_worktime)
                    }
                    if (jo.has("over_worktime")) {
                        var over_worktime = jo.getString("over_worktime")
                        txt_jiaban_time_value!!.setText(over_worktime)
                    }
                }
                DetailEnums.YIJIBI_WORKER_BAOGONG -> {
                    contactNumer = model!!.overseer_mobile
                    txt_choose_contact_value!!.setText(model!!.overseer_name)
                    var extra = model!!.extra
                    var jo = JSONObject(extra)
                    // For BAOGONG the second field holds the item name taken from sub_title, and
                    // the two hour rows are reused for unit price and count.
                    txt_gongzibiaozhun!!.setText(model!!.sub_title)
                    if (jo.has("price")) {
                        // The price is stored as a string in hundredths and divided as a Double,
                        // so "350" shows as "3.5".
                        txt_shangban_time_value!!.setText("" + jo.getString("price").toDouble() / 100)
                    }
                    if (jo.has("count")) {
                        txt_jiaban_time_value!!.setText(jo.getString("count"))
                    }
                }
                DetailEnums.YIJIBI_WORKER_JIEZHI -> {
                    contactNumer = model!!.overseer_mobile
                    txt_choose_contact_value!!.setText(model!!.overseer_name)
                    // The division is by 100.0, so a money value of 1200 shows as "12.0" rather
                    // than being cut to a whole number.
                    txt_gongzibiaozhun!!.setText("" + model!!.money / 100.0)
                }
                DetailEnums.YIJIBI_WORKER_JIESUAN -> {
                    contactNumer = model!!.overseer_mobile
                    txt_choose_contact_value!!.setText(model!!.overseer_name)
                    txt_gongzibiaozhun!!.setText("" + model!!.money / 100.0)
                }
                DetailEnums.YIJIBI_FOREMAN_DIANGONG -> {
                    contactNumer = model!!.worker_mobile
                    txt_choose_contact_value!!.setText(model!!.worker_name)
                    var extra = model!!.extra
                    var jo = JSONObject(extra)
                    if (jo.has("hourly_wage")) {
                        var price = jo.getDouble("hourly_wage")
                        txt_gongzibiaozhun!!.setText("" + price / 100)
                    }
                    if (jo.has("normal_worktime")) {
                        var normal_worktime = jo.getString("normal_worktime")
                        txt_shangban_time_value!!.setText(normal_worktime)
                    }
                    if (jo.has("over_worktime")) {
                        var over_worktime = jo.getString("over_worktime")
                        txt_jiaban_time_value!!.setText(over_worktime)
                    }
                }
                DetailEnums.YIJIBI_FOREMAN_BAOGONG -> {
                    contactNumer = model!!.worker_mobile
                    txt_choose_contact_value!!.setText(model!!.worker_name)
                    var extra = model!!.extra
                    var jo = JSONObject(extra)
                    txt_gongzibiaozhun!!.setText(model!!.sub_title)
                    if (jo.has("price")) {
                        txt_shangban_time_value!!.setText("" + jo.getString("price").toDouble() / 100)
                    }
                    if (jo.has("count")) {
                        txt_jiaban_time_value!!.setText(jo.getString("count"))
                    }
                }
                DetailEnums.YIJIBI_FOREMAN_JIEZHI -> {
                    contactNumer = model!!.worker_mobile
                    txt_choose_contact_value!!.setText(model!!.worker_name)
                    txt_gongzibiaozhun!!.setText("" + model!!.money / 100.0)
                }
                DetailEnums.YIJIBI_FOREMAN_JIESUAN -> {
                    contactNumer = model!!.worker_mobile
                    txt_choose_contact_value!!.setText(model!!.worker_name)
                    txt_gongzibiaozhun!!.setText("" + model!!.money / 100.0)
                }
                else -> {
                }
            }

        }
    }


    /**
     * Sets the person label and hint from the stored role, then relabels the shared rows for the
     * kind, sets their input types and picks recordType; a role equal to neither constant leaves
     * the person label as the layout has it.
     */
    private fun initRole() {

        // The cast requires the stored role to be a String.
        var role = SPUtils.getSp(Const.ROLE) as String
        if (role == Const.FORCEMAN) {
            tv_choose_contact!!.setText("工人")
            txt_choose_contact_value!!.setHint("从通讯录选择工人")
        } else if (role == Const.WORKER) {
            tv_choose_contact!!.setText("工头")
            txt_choose_contact_value!!.setHint("从通讯录选择工头")
        }

        when (jiyiBiType) {
            DetailEnums.YIJIBI_FOREMAN_DIANGONG, DetailEnums.YIJIBI_WORKER_DIANGONG -> {
                recordType = "00S002003"
                // These lookups go through the fragment's root view, so this method only works
                // once that view has been created.
                view!!.findViewById<TableRow>(R.id.tr_forth).visibility = View.VISIBLE
                view!!.findViewById<TableRow>(R.id.tr_fifth).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_second).setText("工资标准")
                txt_gongzibiaozhun!!.setHint("设置工资标准")
                txt_gongzibiaozhun!!.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                view!!.findViewById<TextView>(R.id.tv_forth).setText("上班时长")
                txt_shangban_time_value!!.setHint("选择上班时长")
                // The DIANGONG hour fields start at "0", so a WORKER_DIANGONG save with untouched
                // hours sends "0".
                txt_shangban_time_value!!.setText("0")
                view!!.findViewById<TextView>(R.id.fifth).setText("加班时长")
                txt_jiaban_time_value!!.setHint("选择加班时长")
                txt_jiaban_time_value!!.setText("0")
            }
            DetailEnums.YIJIBI_FOREMAN_BAOGONG, DetailEnums.YIJIBI_WORKER_BAOGONG -> {
                // BAOGONG switches the second field to plain text input because it carries an item
                // name, not an amount.
                recordType = "00S002002"
                view!!.findViewById<TableRow>(R.id.tr_forth).visibility = View.VISIBLE
                view!!.findViewById<TableRow>(R.id.tr_fifth).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_second).setText("分项名称")
                txt_gongzibiaozhun!!.setHint("输入项目名：如包转工，粉刷工")
                txt_gongzibiaozhun!!.setInputType(InputType.TYPE_CLASS_TEXT)
                view!!.findViewById<TextView>(R.id.tv_forth).setText("单价")
                txt_shangban_time_value!!.setHint("项目单价")
                view!!.findViewById<TextView>(R.id.fifth).setText("数量")
                txt_jiaban_time_value!!.setHint("输入数量")
            }
            DetailEnums.YIJIBI_FOREMAN_JIEZHI, DetailEnums.YIJIBI_WORKER_JIEZHI -> {
                recordType = "00S002004"
                // JIEZHI and JIESUAN hide rows four and five; only the single amount field
                // matters, and getTextValue never reads the hour rows for these kinds.
                view!!.findViewById<TableRow>(R.id.tr_forth).visibility = View.GONE
                view!!.findViewById<TableRow>(R.id.tr_fifth).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_second).setText("借支金额")
                txt_gongzibiaozhun!!.setHint("输入借支金额")
                txt_gongzibiaozhun!!.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            DetailEnums.YIJIBI_FOREMAN_JIESUAN, DetailEnums.YIJIBI_WORKER_JIESUAN -> {
                recordType = "00S002005"
                view!!.findViewById<TableRow>(R.id.tr_forth).visibility = View.GONE
                view!!.findViewById<TableRow>(R.id.tr_fifth).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_second).setText("结算金额")
                txt_gongzibiaozhun!!.setHint("输入结算金额")
                txt_gongzibiaozhun!!.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            else -> {
            }
        }
    }


    fun initSpinner() {
        val adapter = object : ArrayAdapter<String>(activity, R.layout.spinner_option_items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                return super.getView(position, convertView, parent)
            }

            override fun getCount(): Int {
                return super.getCount() - 1 // the last item is left out of the list
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_option_items)
        adapter.add("1")
        adapter.add("2")
        adapter.add("3")

    }

    /**
     * Routes taps; the confirm dialog's yes and no buttons register this same listener, so their
     * ids are handled here as well.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.re_choose_contact, R.id.txt_choose_contact_value -> {
                goToSelectContact()

            }
            R.id.txt_date_value -> {
                showDatePickDlg()
            }
            R.id.txt_save_or_update -> {
                // A new record is saved at once; in update mode a confirmation dialog is shown
                // first, and the save waits for its yes button.
                if (txt_save_or_update!!.text == "保存") {
                    getTextValue(false)
                } else {
                    // A new dialog is built on each update tap and kept in alertDialog, so that
                    // the no button and getTextValue can dismiss it.
                    alertDialog = AlertDialog.Builder(activity, R.style.AlertDialog).create()
                    var view = View.inflate(activity, R.layout.popup_confirm_update, null)
                    alertDialog!!.setView(view)
                    alertDialog!!.show()
                    val txt_msg = view.findViewById<TextView>(R.id.txt_msg)
                    txt_msg.text = "是否确认修改"
                    val txt_yes = view.findViewById<TextView>(R.id.txt_yes)
                    val txt_no = view.findViewById<TextView>(R.id.txt_no)
                    txt_yes.setOnClickListener(this)
                    txt_no.setOnClickListener(this)
                }
            }
            R.id.txt_yes -> {
                // The dialog is dismissed only after every check in getTextValue passes, so a
                // failed check shows its alert while the dialog stays open.
                getTextValue(true)
            }
            R.id.txt_no -> {
                alertDialog!!.dismiss()
            }
        }
    }

    /**
     * Opens the system contact picker; the choice comes back to onActivityResult under
     * GET_CONTACT.
     */
    fun goToSelectContact() {
        val uri = ContactsContract.Contacts.CONTENT_URI
        val intent = Intent(Intent.ACTION_PICK, uri)
        startActivityForResult(intent, GET_CONTACT)
    }


    /**
     * Checks the fields in a fixed order (person name, second field, date, project), stops at the
     * first failure with one alert, and otherwise builds the call for the kind. Add and update
     * take the same values, but add starts with recordType and uid, while update starts with uid,
     * the model id and then recordType.
     */
    private fun getTextValue(isUpdate: Boolean) {


        var manName = txt_choose_contact_value!!.text.toString()
        if (manName == "") {
            // The missing-person message depends on the stored role; a role equal to neither
            // constant gives no alert at all.
            var role = SPUtils.getSp(Const.ROLE) as String
            if (role == Const.FORCEMAN) {
                ByAlert.alert("请选择工人")
            } else if (role == Const.WORKER) {
                ByAlert.alert("请选择工头")
            }
        } else {
            var gonzibiaozhun = txt_gongzibiaozhun!!.text.toString()
            if (gonzibiaozhun == "") {
                ByAlert.alert("请查看资料否填写完整")
            } else {
                if (date == null) {
                    ByAlert.alert("请选择日期")
                } else {
                    var shangban_times: String = txt_shangban_time_value!!.text.toString()
                    var jiaban_times: String = txt_jiaban_time_value!!.text.toString()
                    var project_name = txt_project_name_value!!.text.toString()
                    if (project_name == "") {
                        ByAlert.alert("请填写所在项目")
                    } else {
                        var note = edit_beizhu!!.text.toString()
                        // The confirm dialog is closed only here, after all shared checks have
                        // passed.
                        if (alertDialog != null) {
                            alertDialog!!.dismiss()
                        }
                        // Each kind fills a different set of slots. FOREMAN kinds put the chosen
                        // person's number and name before the logged-in user's mobile and real
                        // name, while WORKER kinds put the logged-in user first, so the two people
                        // swap positions by role.
                        when (jiyiBiType) {
                            DetailEnums.YIJIBI_FOREMAN_DIANGONG -> {
                                // FOREMAN_DIANGONG requires both hour fields to be non-empty,
                                // whereas WORKER_DIANGONG below replaces empty hours with "0".
                                if (shangban_times != "") {
                                    if (jiaban_times != "") {
                                        if (!isUpdate) {
                                            // The first three numeric slots get -1.0, -1.0 and -1,
                                            // the fourth carries the wage in hundredths, and the
                                            // sub-title slot is null; both hour strings follow as
                                            // typed.
                                            userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, null, note, date, -1.0, -1.0, -1, gonzibiaozhun.toDouble() * 100, shangban_times, jiaban_times, activity)
                                        } else {
                                            userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, null, note, date, -1.0, -1.0, -1, gonzibiaozhun.toDouble() * 100, shangban_times, jiaban_times, activity)
                                        }
                                    } else {
                                        ByAlert.alert("请填写加班时间")
                                    }
                                } else {
                                    ByAlert.alert("请填写上班时间")
                                }

                            }
                            DetailEnums.YIJIBI_WORKER_DIANGONG -> {
                                // Empty hour fields are sent as "0" instead of being refused.
                                if (shangban_times == "") {
                                    shangban_times = "0"
                                }
                                if (jiaban_times == "") {
                                    jiaban_times = "0"
                                }

                                if (!isUpdate) {
                                    // Same slots as the foreman call above, except that the
                                    // logged-in user's mobile and name come before contactNumer
                                    // and manName.
                                    userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, null, note, date, -1.0, -1.0, -1, gonzibiaozhun.toDouble() * 100, shangban_times, jiaban_times, activity)
                                } else {
                                    userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, null, note, date, -1.0, -1.0, -1, gonzibiaozhun.toDouble() * 100, shangban_times, jiaban_times, activity)
                                }
                            }
                            DetailEnums.YIJIBI_FOREMAN_BAOGONG -> {
                                var price: String = txt_shangban_time_value!!.text.toString()
                                var count: String = txt_jiaban_time_value!!.text.toString()
                                // The price is checked only for being non-empty; the count must
                                // parse as a whole Int.
                                if (price != "") {
                                    if (count.toIntOrNull() != null) {
                                        if (!isUpdate) {

                                            // For BAOGONG the unit price goes out in hundredths
                                            // and the count as an Int; an empty or non-whole count
                                            // such as "2.5" is refused above. The add call passes
                                            // null for the hour fields, while update passes the raw
                                            // field text.
                                            userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, gonzibiaozhun, note, date, -1.0, price.toDouble() * 100, count.toInt(), -1.0, null, null, activity)
                                        } else {
                                            userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, gonzibiaozhun, note, date, -1.0, price.toDouble() * 100, count.toInt(), -1.0, shangban_times, jiaban_times, activity)
                                        }
                                    } else {
                                        ByAlert.alert("请输入数量")
                                    }
                                } else {
                                    ByAlert.alert("请输入单价")
                                }
                            }
                            DetailEnums.YIJIBI_WORKER_BAOGONG -> {
                                var price: String = txt_shangban_time_value!!.text.toString()
                                var count: String = txt_jiaban_time_value!!.text.toString()
                                if (price != "") {
                                    if (count.toIntOrNull() != null) {

                                        if (!isUpdate) {
                                            userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, gonzibiaozhun, note, date, -1.0, price.toDouble() * 100, count.toInt(), -1.0, null, null, activity)
                                        } else {
                                            userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, gonzibiaozhun, note, date, -1.0, price.toDouble() * 100, count.toInt(), -1.0, shangban_times, jiaban_times, activity)
                                        }
                                    } else {
                                        ByAlert.alert("请输入数量")
                                    }
                                } else {
                                    ByAlert.alert("请输入单价")
                                }
                            }
                            // JIEZHI and JIESUAN send the amount in hundredths in the first
                            // numeric slot, with -1.0, -1 and -1.0 in the others and null hour
                            // strings; the two kinds differ only in the recordType set by
                            // initRole.
                            DetailEnums.YIJIBI_FOREMAN_JIEZHI -> {
                                if (!isUpdate) {
                                    userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                } else {
                                    userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                }
                            }
                            // Same amount layout as the foreman call, with the logged-in user's
                            // details placed before the chosen person's.
                            DetailEnums.YIJIBI_WORKER_JIEZHI -> {
                                if (!isUpdate) {
                                    userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                } else {
                                    userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                }
                            }
                            DetailEnums.YIJIBI_FOREMAN_JIESUAN -> {
                                if (!isUpdate) {
                                    userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                } else {
                                    userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, contactNumer, manName, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                }
                            }
                            DetailEnums.YIJIBI_WORKER_JIESUAN -> {
                                if (!isUpdate) {
                                    userPrestener!!.By_JgbRecord_add(recordType, MyApplication.instance!!.loginInfo!!.uid.toString(), MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                } else {
                                    userPrestener!!.By_JgbRecord_update(MyApplication.instance!!.loginInfo!!.uid.toString(), model!!.id, recordType, MyApplication.instance!!.loginInfo!!.mobile, MyApplication.instance!!.loginInfo!!.realName, contactNumer, manName, project_name, null, note, date, gonzibiaozhun.toDouble() * 100, -1.0, -1, -1.0, null, null, activity)
                                }
                            }
                            else -> {
                            }
                        }


                    }
                }
            }
        }
    }


    /**
     * Opens a date dialog preset to the current day from Calendar.getInstance.
     */
    protected fun showDatePickDlg() {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(activity, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // The dialog's month index is zero-based, hence the +1, and the numbers are not
                // zero-padded, so month index 2 and day 5 give text ending in "-3-5".
                txt_date_value!!.text = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                // The dash text is converted with the dash pattern as source and the compact
                // pattern as target; this converted value is what getTextValue sends.
                date = ByTimeUtils.timeFormat("yyyy-MM-dd", "yyyyMMdd", txt_date_value!!.getText().toString())
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }


    /**
     * Handles only GET_CONTACT results that carry data, putting the contact's name into the person
     * field and its number into contactNumer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GET_CONTACT && data != null) {
            val uri = data.getData()
            val contact = getPhoneContacts(uri)
            txt_choose_contact_value!!.setText(contact[0])
            contactNumer = contact[1]
        }
    }

    /**
     * Returns a two-slot array holding the name and then the phone number; both slots stay null
     * when the query yields no cursor.
     */
    private fun getPhoneContacts(uri: Uri): Array<String?> {
        val contact = arrayOfNulls<String>(2)
        val cr = activity!!.contentResolver
        // Queries the picked contact URI with all columns and reads only its first row.
        val cursor = cr.query(uri, null, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            // The name is read from the DISPLAY_NAME column; any exception in that lookup falls
            // back to the row's first column.
            try {
                val nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                contact[0] = cursor.getString(nameFieldColumnIndex)
            } catch (e: Exception) {
                contact[0] = cursor.getString(0)
            }

            // The contact's _ID is the key used to find its rows in the phone table.
            val ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            // Selects phone rows by CONTACT_ID using a bound argument; only the first row's DATA1
            // is taken, so any further numbers are ignored.
            val phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(ContactId), null)

            // A contact with no phone row keeps a null number.
            if (phone != null && phone.moveToFirst()) {
                contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1))
            }
            phone!!.close()
            cursor.close()
        }
        return contact
    }

}
