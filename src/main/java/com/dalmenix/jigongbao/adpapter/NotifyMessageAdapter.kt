/*
 * Binds notification messages to list rows: the base adapter inflates the first layout for every
 * row and calls convert, which writes the title, the content and a formatted send time into the
 * row's text views.
 */
package com.dalmenix.jigongbao.adpapter

import android.content.Context

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.baseAdapter.MutiplyCommonAdapter
import com.dalmenix.jigongbao.adpapter.baseAdapter.ViewHolder
import com.dalmenix.jigongbao.bean.NotifyMessageBean
import com.dalmenix.jigongbao.utils.ByTimeUtils

class NotifyMessageAdapter(context: Context, datas: List<NotifyMessageBean>, layoutId: IntArray) : MutiplyCommonAdapter<NotifyMessageBean>(context, datas, layoutId[0]) {

    /**
     * Every row is view type 0, so the one layout handed to the base class serves all rows.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: NotifyMessageBean?, type: Int, position: Int) {
        holder!!.setText(R.id.txt_notify_title, t!!.title ?: "")
        holder.setText(R.id.txt_notify_content, t.content ?: "")
        holder.setText(R.id.txt_notify_time, formatTime(t.send_time))
    }

    /**
     * send_time comes as seconds since the epoch (a 13-digit value is taken as milliseconds) and
     * shows as e.g. "2024-01-05 14:30"; any other text is shown as it is.
     */
    private fun formatTime(time: String?): String {
        if (time == null || !time.matches(Regex("\\d+"))) {
            return time ?: ""
        }
        // More than ten digits counts as milliseconds; a ten-digit value such as 1704436200 is
        // seconds and becomes 1704436200000.
        val millis = if (time.length > 10) time.toLong() else time.toLong() * 1000
        return ByTimeUtils.timeFormat("yyyy-MM-dd HH:mm", millis)
    }

}
