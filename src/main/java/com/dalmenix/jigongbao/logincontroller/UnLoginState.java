/*
 * The logged-out state, which LoginController holds from the start.
 */
package com.dalmenix.jigongbao.logincontroller;

import android.app.Activity;
import android.content.Intent;

public class UnLoginState implements ILoginState{
    private void doUnLogin(Activity act) {
        Intent intent = new Intent();
        act.startActivity(intent);
    }
}
