/*
 * Writes head and json as one debug log entry, separated by a line break.
 */
package com.dalmenix.jigongbao.retrofit.util

import android.util.Log

class LogUtil {
    companion object {
        fun printJson(tag: String, json: String, head: String) {
            Log.d(tag, head + "\n" + json)
        }
    }
}
