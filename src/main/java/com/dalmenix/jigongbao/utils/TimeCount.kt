package com.dalmenix.jigongbao.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down on the send-code text and keeps it unclickable until the time is up.
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val textView: TextView?) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Set on every tick, so the view stays locked during the countdown.
        textView?.isClickable = false
        // Whole seconds, rounded down, e.g. 59800 ms shows 59.
        textView?.text = "${millisUntilFinished / 1000}秒后重发"
    }

    override fun onFinish() {
        textView?.isClickable = true
        textView?.text = "重新获取"
    }
}
