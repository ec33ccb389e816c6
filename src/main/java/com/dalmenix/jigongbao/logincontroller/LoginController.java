/*
 * Keeps the current login state in one static field. Switching to LoginedState registers the
 * user's uid as an alias with the application's push agent, and the callback only logs the result.
 * Switching to UnLoginState only logs.
 */
package com.dalmenix.jigongbao.logincontroller;

import android.util.Log;

import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.utils.Const;
import com.umeng.message.UTrack;

public class LoginController{
    /**
     * Starts logged out until setLoginState is called.
     */
    private static ILoginState loginState = new UnLoginState();

    public static void setLoginState(ILoginState state){
        loginState = state;
        if(loginState instanceof UnLoginState){
            Log.d(Const.Companion.getTAG_DEBUG(), "未登录");
        }else if(loginState instanceof LoginedState){
            Log.d(Const.Companion.getTAG_DEBUG(), "已登录。。。");
            // The uid is read from the application's stored login info, so that info must be set
            // before the state becomes LoginedState; appending "" turns the uid into a string.
            MyApplication.Companion.getInstance().getMPushAgent().addAlias(MyApplication.Companion.getInstance().getLoginInfo().getUid() + "", Const.Companion.getUMENG_ALIAS(), new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    Log.v(Const.Companion.getTAG_DEBUG(), "addAlias onMessage result = "+ success +",message="+message);
                }
            });
        }
    }

}
