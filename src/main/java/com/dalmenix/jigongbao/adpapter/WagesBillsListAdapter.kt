package com.dalmenix.jigongbao.adpapter

import android.content.Context
import android.view.View

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.baseAdapter.MutiplyCommonAdapter
import com.dalmenix.jigongbao.adpapter.baseAdapter.ViewHolder
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.utils.ByTimeUtils
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils

/**
 * Columns tv1 to tv4 change meaning with mType, so one layout serves both tabs.
 */
class WagesBillsListAdapter(context: Context, datas: List<JiYiBiBean.JiYiBiEntity>, vararg layoutId: Int) : MutiplyCommonAdapter<JiYiBiBean.JiYiBiEntity>(context, datas, layoutId[0]) {
    // "0": per person tab (name / time / category / wage); anything else: per project tab
    // (project / time / wage).
    private var mType: String? = null

    /**
     * Rows already drawn keep the old columns until notifyDataSetChanged runs.
     */
    fun setType(type: String?) {
        mType = type
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: JiYiBiBean.JiYiBiEntity?, type: Int, position: Int) {
        // daytime is yyyyMMdd, e.g. 20240105 shows as 2024-01-05.
        val date = ByTimeUtils.timeFormat("yyyyMMdd", "yyyy-MM-dd", t!!.daytime)
        // money is in cents and divided with integer division, so 12345 shows as 123.
        val wage = "" + t.money / 100
        // A null type takes the per project branch.
        if (mType == "0") {
            holder!!.getView(R.id.tv1).visibility = View.VISIBLE
            // A worker sees the overseer, a foreman sees the worker.
            if (SPUtils.getSp(Const.ROLE).toString() == Const.WORKER) {
                holder.setText(R.id.tv1, t.overseer_name ?: "")
            } else {
                holder.setText(R.id.tv1, t.worker_name ?: "")
            }
            holder.setText(R.id.tv2, date)
            // Item type keys not listed show an empty category.
            holder.setText(R.id.tv3, when (t.item_type_key) {
                "00S002003" -> "点工"
                "00S002002" -> "包工"
                "00S002004" -> "借支"
                "00S002005" -> "结算"
                else -> ""
            })
            holder.setText(R.id.tv4, wage)
        } else {
            // Hidden here and shown again in the other branch, because a recycled row keeps
            // whatever visibility it last had.
            holder!!.getView(R.id.tv1).visibility = View.GONE
            holder.setText(R.id.tv2, t.project_title ?: "")
            holder.setText(R.id.tv3, date)
            holder.setText(R.id.tv4, wage)
        }
    }

}
