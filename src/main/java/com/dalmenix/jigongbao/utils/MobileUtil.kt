/*
 * Reads the device identifier from the telephony service on each access of deviceToken;
 * MyApplication.instance must already be set, or the !! throws.
 */
package com.dalmenix.jigongbao.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.dalmenix.jigongbao.app.MyApplication

class MobileUtil {
    companion object {
        val deviceToken: String
            @SuppressLint("MissingPermission") get() = run {
            val tm = MyApplication.instance!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.deviceId
        }
    }
}
