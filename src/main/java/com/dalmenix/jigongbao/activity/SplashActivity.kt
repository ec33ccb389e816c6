/*
 * Shows a splash image, then after a short delay reads the cached login record and sends the user
 * to the login screen or the main screen. Before it starts the next activity it sets the matching
 * app-wide login state, and it stores the cached record on the application when one exists. It
 * finishes itself on both paths, so Back does not return to the splash.
 */
package com.dalmenix.jigongbao.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView

import com.dalmenix.jigongbao.MainActivity
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.logincontroller.LoginController
import com.dalmenix.jigongbao.logincontroller.LoginedState
import com.dalmenix.jigongbao.logincontroller.UnLoginState
import com.dalmenix.jigongbao.utils.Const

class SplashActivity:BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData() {
        val imgSplash = findViewById(R.id.img_splash) as ImageView
        imgSplash.setBackgroundResource(R.drawable.jigongbao_splash);
        // The 300 ms delay keeps the splash image visible briefly before navigation.
        Handler().postDelayed({
            // A missing cache entry casts to null and leads to the login branch; an entry of
            // another type would throw here.
            var loginInfo = MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo?
            if(loginInfo == null){
                LoginController.setLoginState(UnLoginState())
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                MyApplication.getInstance()!!.setLoginInfo(loginInfo)
                LoginController.setLoginState(LoginedState())
                startActivity(Intent(this, MainActivity::class.java))

            }
            finish()
        },300)
    }

    override fun onClick(v: View?) {

    }
}
