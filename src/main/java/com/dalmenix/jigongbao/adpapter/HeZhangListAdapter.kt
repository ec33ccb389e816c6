/*
 * Binds ledger entries to rows that all use one layout. Each row shows the overseer name, the date
 * rewritten from yyyyMMdd to yyyy-MM-dd, the amount divided by 100 with a yuan sign, and an audit
 * status label whose colour depends on the status code.
 */
package com.dalmenix.jigongbao.adpapter

import android.content.Context

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.baseAdapter.MutiplyCommonAdapter
import com.dalmenix.jigongbao.adpapter.baseAdapter.ViewHolder
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.utils.ByTimeUtils

/**
 * Only the first layout id is passed to the base adapter, which fits getItemViewType always
 * returning 0.
 */
class HeZhangListAdapter(context: Context, datas: List<JiYiBiBean.JiYiBiEntity>, layoutId: IntArray) : MutiplyCommonAdapter<JiYiBiBean.JiYiBiEntity>(context, datas, layoutId[0]) {
    private var context: Context? = context

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: JiYiBiBean.JiYiBiEntity?, type: Int, position: Int) {
        holder!!.setText(R.id.tv2,t!!.overseer_name)
        holder.setText(R.id.tv3, ByTimeUtils.timeFormat("yyyyMMdd","yyyy-MM-dd",t.daytime))
        // The stored money value is divided by 100 before display.
        holder.setText(R.id.tv4,"￥"+ t.money/100)

        // Status codes 0, 1 and 2 map to pending, reviewed and doubtful; any other code leaves tv5
        // untouched.
        when(t.audit_status){
            0->{
                holder.setText(R.id.tv5,"待审查")
                holder.setTextColor(R.id.tv5,context!!.resources.getColor(R.color.main_blue))
            }
            1->{
                holder.setText(R.id.tv5,"已审查")
                holder.setTextColor(R.id.tv5,context!!.resources.getColor(R.color.gray_B3))
            }
            2->{
                holder.setText(R.id.tv5,"存疑")
                holder.setTextColor(R.id.tv5,context!!.resources.getColor(R.color.gallery_red))
            }
        }

    }

}
