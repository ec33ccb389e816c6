/*
 * Shows a short custom toast via CustomerToast, using the application instance as context so
 * callers need no Context of their own. Every overload turns the message into text with s + "", so
 * a null prints as "null"; two overloads also pass diretion and color along.
 */
package com.dalmenix.jigongbao.utils.ToastUtil;

import android.widget.Toast;

import com.dalmenix.jigongbao.app.MyApplication;

public class ByAlert  {


    public static void alert(Object s){
        CustomerToast toast = CustomerToast.makeCustomText(MyApplication.Companion.getInstance(), s + "", Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void alert(Object s, int diretion){
        CustomerToast toast = CustomerToast.makeCustomText(MyApplication.Companion.getInstance(), s + "", Toast.LENGTH_SHORT, diretion);
        toast.show();
    }

    public static void alert(Object s, int diretion, int color){
        CustomerToast toast = CustomerToast.makeCustomText(MyApplication.Companion.getInstance(), s + "", Toast.LENGTH_SHORT, diretion, color);
        toast.show();
    }

}
