/*
 * Collects a suggestion from a text field, submits it through a UserPrestener, and reacts to the
 * presenter's result in the Observer callback. initData sets the title bar from the "title" intent
 * extra and creates the presenter with this activity. submitMyAdvice checks the text before
 * calling By_Suggest_add. update shows the returned message and closes the screen on success.
 */
package com.dalmenix.jigongbao.activity

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

import java.util.Observable
import java.util.Observer

class AdviceActivity : BaseActivity(), Observer {
    private var lay_actionbar_left: RelativeLayout? = null

    private var userPresenter: UserPrestener? = null

    /**
     * The argument is cast to ResultEntity without a check, so any other value passed here fails
     * the cast.
     */
    override fun update(o: Observable?, arg: Any?) {
        val result = arg as ResultEntity
        // Any nonzero code is treated as a failure: its message is shown and the event type is
        // never checked.
        if (result.code != 0) {
            ByAlert.alert(result.msg)
            return
        }
        val event = result.eventType
        if (event == UserPrestener.By_Suggest_add_Success) {
            ByAlert.alert(result.msg)
            this.finish()
        } else if (event == UserPrestener.By_SecurityCode_send_Fail) {
            ByAlert.alert(result.msg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advice
    }

    override fun initData() {

        val titleBarUtils = TitleBarUtils()
        titleBarUtils.initTitlebarStyle1(this,
                (findViewById(R.id.trans_action_bar_advice) as TranslucentActionBar?)!!,
                intent.getStringExtra("title"), R.drawable.img_back,
                "", 0, "")
        userPresenter = UserPrestener(this)
    }

    override fun onClick(v: View?) {
        if (v == lay_actionbar_left) {
            finish()
        }
    }

    /**
     * Text of 1 to 250 characters is sent with the logged-in user's uid. Empty text, or text of
     * 251 or more characters, only shows an alert. Whitespace-only text counts as filled in.
     */
    fun submitMyAdvice(view: View?) {
        val advice = findViewById(R.id.ed_advice) as EditText

        val adviceStr = advice.text.toString()

        if ("" == adviceStr) {
            ByAlert.alert("请填写建议后再提交哦!")
        } else if (adviceStr.length > 250) {
            ByAlert.alert("字数不能超过250个字哦!")
        } else {
            userPresenter?.By_Suggest_add(MyApplication.getInstance()!!.loginInfo!!.uid.toString(), adviceStr, this)
        }
    }
}
