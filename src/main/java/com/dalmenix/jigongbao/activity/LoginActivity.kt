/*
 * Phone-number sign-in screen: the user picks one of two identities, requests an SMS code and logs
 * in. Clicks arrive in onClick; the login controls go through a runtime-permission request (on
 * Android M and later) before onLogin reads the mobile and code fields and calls the presenter.
 * Results return asynchronously through update(), where the ResultEntity eventType picks the
 * reaction. identityType is shared state: onLogin sets it, and the login-success branch of update
 * reads it to choose the stored role.
 */
package com.dalmenix.jigongbao.activity

import android.Manifest
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalmenix.jigongbao.MainActivity
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.logincontroller.LoginController
import com.dalmenix.jigongbao.logincontroller.LoginedState
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.MobileUtil
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TimeCount
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.utils.permission.PermissionListener
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar
import android.content.Intent
import java.util.Observable
import java.util.Observer

class LoginActivity : BaseActivity(), Observer {

    var timeCount: TimeCount? = null
    var txt_send_code: TextView? = null
    var radio_gongren: TextView? = null
    var radio_gongtou: TextView? = null
    var txt_login_by_forceman: TextView? = null
    var btn_login_by_worker: Button? = null
    private var mobile: String? = null
    private var code: String? = null
    private var identityType: String? = null
    var userPresenter: UserPrestener? = null
    private var mIntent: Intent? = null
    /**
     * Every notification is expected to carry a ResultEntity; any other argument fails the cast.
     */
    override fun update(observable: Observable?, arg: Any?) {
        val entity = arg as ResultEntity
        var eventType = entity.eventType
        if (eventType == UserPrestener.By_SecurityCode_send_Success) {
            ByAlert.alert(entity.data)
            // The countdown starts only after a successful send, so a failed send leaves the
            // send-code control as it was.
            timeCount!!.start()
        } else if (eventType == UserPrestener.By_SecurityCode_send_Fail) {
            ByAlert.alert(entity.msg)
        } else if (eventType == UserPrestener.By_UserAccount_loginByMobile_Success) {
            MyApplication.getInstance()!!.mACache!!.put(Const.LOGIN_INFO, entity.data as LoginInfo)
            // "14" maps to WORKER and anything else to FORCEMAN; for example, the worker button
            // leads onLogin to set "14", so WORKER is stored.
            SPUtils.put(this@LoginActivity,null, Const.ROLE, if(identityType == "14" )Const.WORKER else Const.FORCEMAN)
            SPUtils.put(this@LoginActivity,null, Const.HAS_LOGIN, true)
            // The same LoginInfo is kept both in the ACache and on the application object.
            MyApplication.getInstance()!!.setLoginInfo(entity.data as LoginInfo)
            LoginController.setLoginState(LoginedState())
            mIntent = Intent(this@LoginActivity, MainActivity::class.java)
            startActivity(mIntent)
            // Finishing removes the login screen from the back stack, so Back from MainActivity
            // does not return here; a running countdown stops with it.
            timeCount!!.cancel()
            finish()
            ByAlert.alert("登录成功")
        } else if (eventType == UserPrestener.By_UserAccount_loginByMobile_Fail) {
            ByAlert.alert(entity.msg)

        } else {
            ByAlert.alert(entity.msg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        TitleBarUtils().initTitlebarStyle1(this@LoginActivity, findViewById<TranslucentActionBar>(R.id.trans_action_login)!!, "登录", 0, "", 0, "")
        radio_gongren!!.isSelected = true
        // Created here because update() calls start and cancel on it with !!, so it must exist
        // before any presenter result arrives; the arguments are 60000 and 1000 with the send-code
        // view.
        timeCount = TimeCount(60000, 1000, txt_send_code)
        userPresenter = UserPrestener(this@LoginActivity)

        // Draws the initial highlight on the worker option; setSelectIdentity also toggles
        // isSelected, which was set on the line above.
        setSelectIdentity(radio_gongren)
    }

    override fun onClick(v: View?) {
        Log.v(Const.TAG_DEBUG,""+SPUtils.getSp(Const.ROLE))
        // The worker button passes true and the foreman text passes false; onLogin turns these
        // into identity "14" and "13".
        if (v == btn_login_by_worker) {
            requestRunPermission(true)
        } else if (v == txt_login_by_forceman) {
            requestRunPermission(false)
        } else if (v == radio_gongren) {
            setSelectIdentity(radio_gongren)
        } else if (v == radio_gongtou) {
            setSelectIdentity(radio_gongtou)
        } else if (v == txt_send_code) {
            mobile = findViewById<EditText>(R.id.edit_login_mobile).text.toString()
            if (mobile == "") {
                ByAlert.alert("手机号码为空")
            } else if (mobile!!.length < 11) {
                ByAlert.alert("手机号码有误")
            } else {
                userPresenter!!.By_SecurityCode_send("+86", mobile, 5, "sms_juhe", 120, this@LoginActivity)
            }
        }

    }
    var PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    )

    private fun requestRunPermission(identity:Boolean) {
        // Below M no runtime request is made and login proceeds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRunPermisssion(PERMISSIONS, object : PermissionListener {
                override fun onGranted() {
                    onLogin(identity)
                }

                override fun onDenied(deniedPermission: List<String>) {
                    // The permission prompt appears only when at least one permission was actually
                    // denied.
                    if(deniedPermission.size > 0){
                        showPermission(this@LoginActivity)
                    }
                }
            })
        } else {
            onLogin(identity)
        }
    }

    private fun onLogin(identity:Boolean) {
        // Cleared first, so an attempt that stops on an empty field does not keep the previous
        // identity.
        identityType = ""

        mobile = findViewById<EditText>(R.id.edit_login_mobile).text.toString()
        if (mobile == "") {
            ByAlert.alert("手机号码为空")
            return
        }
        code = findViewById<EditText>(R.id.edit_login_code).text.toString()
        if (code == "") {
            ByAlert.alert("验证码为空")
            return
        }
        // The identity is set only after both fields pass, immediately before the request whose
        // success branch in update reads it.
        identityType = if (identity) "14" else "13"
        userPresenter!!.By_UserAccount_loginByMobile("+86", mobile, code!!, null, identityType, MobileUtil.deviceToken, "android", this@LoginActivity)

    }

    /**
     * Both options are reset to a gray border and black text, then the given one gets a green
     * border and white text. A null argument throws after the reset, and each call flips
     * isSelected rather than setting it.
     */
    private fun setSelectIdentity(radio: TextView?) {

        radio_gongtou!!.setBackgroundDrawable(resources.getDrawable(R.drawable.radio_bg_white_rounded_border_gray))
        radio_gongren!!.setBackgroundDrawable(resources.getDrawable(R.drawable.radio_bg_white_rounded_border_gray))
        radio_gongtou!!.setTextColor(resources.getColor(R.color.black))
        radio_gongren!!.setTextColor(resources.getColor(R.color.black))
        radio!!.setBackgroundDrawable(resources.getDrawable(R.drawable.radio_bg_white_rounded_border_green))
        radio.setTextColor(resources.getColor(R.color.white))
        radio.isSelected = !radio.isSelected
    }

}
