/*
 * Shows one work record passed in through the launching intent and lets the viewer approve it or
 * flag it as doubtful. initData reads the title, record kind, record and review flag from the
 * intent, fills the shared name, mobile and project rows, then relabels or hides the remaining
 * rows according to the record kind. Taps on the two review buttons send an audit request through
 * the presenter with this activity as the observer. update receives the presenter's result, shows
 * its message and closes the screen once the audit succeeds.
 */
package com.dalmenix.jigongbao.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar
import org.json.JSONObject
import java.util.Observable
import java.util.Observer

/**
 * Acts as the presenter's Observer, so audit results arrive in update rather than as a return
 * value of the request.
 */
class HeZhangDetailActivity : BaseActivity(), Observer {

    /**
     * 成员变量
     */
    var userPresenter: UserPrestener? = null
    /**
     * Read from the "type" extra; when it is null or any other kind, the when in initData takes
     * its empty else branch and the kind-specific rows keep their layout text.
     */
    var detailEnums: DetailEnums? = null
    /**
     * Taken from the "model" extra with a non-null cast, so opening this screen without that extra
     * throws in initData.
     */
    var bean: JiYiBiBean.JiYiBiEntity? = null


    /**
     * These view fields are dereferenced with !! in initData, so they must already be bound when
     * initData runs.
     */
    var txt_hezhangdetail_name_value: TextView? = null
    var txt_hezhangdetail_mobile_value: TextView? = null
    var txt_gongren_hezhangdetail_name_value: TextView? = null
    var txt_gongren_hezhangdetail_mobile_value: TextView? = null
    var txt_hezhangdetail_xiangmu_value: TextView? = null
    var txt_hezhangdetail_gongshi_value: TextView? = null
    var txt_hezhangdetail_jiabanshichang_value: TextView? = null
    var txt_hezhangdetail_jigongdanwei_value: TextView? = null
    var txt_hezhangdetail_jiabanjigongdanwei_value: TextView? = null
    var txt_hezhangdetail_total_value: TextView? = null
    var txt_hezhangdetail_gongzidanwei_value: TextView? = null


    /**
     * Holds the pass and doubtful buttons; it is shown only when the "shenhe" extra is true.
     */
    var li_bottom_button: LinearLayout? = null
    var tv_pass: TextView? = null//通过
    var tv_doubtful: TextView? = null//有疑问

    var iv_actionbar_left: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_he_zhang_detail
    }

    override fun initData() {
        // The title text comes from the "title" extra; the back icon is the only other element
        // given.
        TitleBarUtils().initTitlebarStyle1(this, findViewById<TranslucentActionBar>(R.id.trans_action_bar_hezhang_detail)!!, intent.getStringExtra("title"), R.drawable.img_back, "", 0, "")
        userPresenter = UserPrestener(this)
        detailEnums = intent.getSerializableExtra("type") as DetailEnums?
        bean = intent.getSerializableExtra("model") as JiYiBiBean.JiYiBiEntity
        // Stays empty when the extra text is not valid JSON, so the rows it fills keep the layout's
        // text; JIEZHI and JIESUAN never read it.
        var extra = JSONObject()
        try {
            extra = JSONObject(bean!!.getExtra())
        }catch (e:Exception){

        }
        txt_hezhangdetail_name_value!!.text = bean!!.overseer_name
        txt_hezhangdetail_mobile_value!!.text = bean!!.overseer_mobile
        txt_gongren_hezhangdetail_name_value!!.text = bean!!.worker_name
        txt_gongren_hezhangdetail_mobile_value!!.text = bean!!.worker_mobile
        txt_hezhangdetail_xiangmu_value!!.text = bean!!.project_title
        //点工  包工  借支  结算
        when(detailEnums){
            // Day-work records show normal and overtime hours from the parsed extra, each with the
            // hour suffix appended.
            DetailEnums.YIJIBI_FOREMAN_DIANGONG, DetailEnums.YIJIBI_WORKER_DIANGONG -> {
                if(extra.has("normal_worktime")) {
                    txt_hezhangdetail_gongshi_value!!.text = extra.getString("normal_worktime")+"时"
                }
                if(extra.has("over_worktime")) {
                    txt_hezhangdetail_jiabanshichang_value!!.text = extra.getString("over_worktime")+"时"
                }
                // The amount is divided by 100 before display; with an integer money value 12345
                // displays as 123, because integer division drops the remainder.
                txt_hezhangdetail_total_value!!.text = "" + bean!!.money / 100
            }
            // Piece-work records reuse the hours rows as sub-project and quantity rows and hide
            // both unit rows.
            DetailEnums.YIJIBI_FOREMAN_BAOGONG , DetailEnums.YIJIBI_WORKER_BAOGONG -> {
                findViewById<TextView>(R.id.txt_hezhangdetail_gongshi).text="子项目"
                txt_hezhangdetail_gongshi_value!!.text = bean!!.sub_title

                findViewById<TextView>(R.id.txt_hezhangdetail_jiabanshichang).text="数量"
                if(extra.has("count")) {
                    txt_hezhangdetail_jiabanshichang_value!!.text = extra.getString("count")
                }
                txt_hezhangdetail_total_value!!.text = ""+bean!!.money / 100
                findViewById<TextView>(R.id.txt_hezhangdetail_jiabanjigongdanwei).visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_gongzidanwei).visibility = View.GONE
                txt_hezhangdetail_jiabanjigongdanwei_value!!.visibility = View.GONE
                txt_hezhangdetail_gongzidanwei_value!!.visibility = View.GONE
            }
            // Advance records put the amount in the first row, hide every other detail row and
            // repeat the amount in the total.
            DetailEnums.YIJIBI_FOREMAN_JIEZHI , DetailEnums.YIJIBI_WORKER_JIEZHI -> {
                findViewById<TextView>(R.id.txt_hezhangdetail_gongshi).text="借支金额"
                txt_hezhangdetail_gongshi_value!!.text = ""+bean!!.money/100
                findViewById<TextView>(R.id.txt_hezhangdetail_jiabanjigongdanwei).visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_gongzidanwei).visibility = View.GONE
                txt_hezhangdetail_jiabanjigongdanwei_value!!.visibility = View.GONE
                txt_hezhangdetail_gongzidanwei_value!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_jigongdanwei).visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_jiabanshichang).visibility = View.GONE
                txt_hezhangdetail_jiabanshichang_value!!.visibility = View.GONE
                txt_hezhangdetail_jigongdanwei_value!!.visibility = View.GONE
                txt_hezhangdetail_total_value!!.text = "" + bean!!.money/100
            }
            // Settlement records are laid out like advances but with a different label on the
            // first row.
            DetailEnums.YIJIBI_FOREMAN_JIESUAN, DetailEnums.YIJIBI_WORKER_JIESUAN -> {
                findViewById<TextView>(R.id.txt_hezhangdetail_gongshi).text="结算金额"
                txt_hezhangdetail_gongshi_value!!.text = ""+bean!!.money/100
                findViewById<TextView>(R.id.txt_hezhangdetail_jiabanjigongdanwei).visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_gongzidanwei).visibility = View.GONE
                txt_hezhangdetail_jiabanjigongdanwei_value!!.visibility = View.GONE
                txt_hezhangdetail_gongzidanwei_value!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_jigongdanwei).visibility = View.GONE
                txt_hezhangdetail_jigongdanwei_value!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_hezhangdetail_jiabanshichang).visibility = View.GONE
                txt_hezhangdetail_jiabanshichang_value!!.visibility = View.GONE
                txt_hezhangdetail_total_value!!.text = "" + bean!!.money/100
            }
            else -> {
            }
        }
        // A missing "shenhe" extra counts as false, which hides the review buttons.
        var shenhe:Boolean = intent.getBooleanExtra("shenhe",false)
         if(shenhe==true){
             li_bottom_button!!.visibility = View.VISIBLE
         }else{
             li_bottom_button!!.visibility = View.GONE
         }
    }


    /**
     * Passing uses audit status 1 and doubtful uses 2, both for the shown record and the logged-in
     * user's uid; a null login info throws here.
     */
    override fun onClick(v: View?) {
        if(v == iv_actionbar_left){
            finish()
        }else if(v == tv_pass){
            userPresenter!!.By_JgbRecord_audit(bean!!.id,  MyApplication.getInstance()!!.getLoginInfo()!!.uid,1,this)
        }else if(v == tv_doubtful){
            userPresenter!!.By_JgbRecord_audit(bean!!.id,  MyApplication.getInstance()!!.getLoginInfo()!!.uid,2,this)
        }
    }

    /**
     * The argument is cast to ResultEntity without a check, so any other object from the
     * observable throws here.
     */
    override fun update(p0: Observable?, p1: Any?) {
        val resultEntity = p1 as ResultEntity
        // The message is shown for every result, including failures and non-zero codes.
        ByAlert.alert(resultEntity.msg)
        if (resultEntity.code == 0) {
            val eventType = resultEntity.eventType
            // The screen closes only when the code is 0 and the event is the audit-success event;
            // in every other case the viewer stays on the record.
            if (eventType == UserPrestener.By_JgbRecord_audit_Success) {
                finish()
            } else if (eventType == UserPrestener.By_JgbRecord_audit_Fail) {

            }
        }
    }
}
