/*
 * Binds ledger entries to rows showing the counterpart's name, the amount divided by 100, and a
 * coloured audit status label. Which name appears depends on the role stored in preferences: a
 * worker sees the overseer name and a foreman sees the worker name.
 */
package com.dalmenix.jigongbao.adpapter

import android.content.Context

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.baseAdapter.MutiplyCommonAdapter
import com.dalmenix.jigongbao.adpapter.baseAdapter.ViewHolder
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils

class JiYiBiListAdapter(context: Context, datas: List<JiYiBiBean.JiYiBiEntity>, layoutId: IntArray) : MutiplyCommonAdapter<JiYiBiBean.JiYiBiEntity>(context, datas, layoutId[0]) {
     var context: Context? = context;

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: JiYiBiBean.JiYiBiEntity, type: Int, position: Int) {
        // The role is read again for every bound row. A missing or non-string value makes this
        // cast throw.
        val role = SPUtils.getSp(Const.ROLE) as String
        // A role that is neither value leaves the name field untouched.
        if (role.equals(Const.WORKER)) {
            holder!!.setText(R.id.txt_jiyibi_list_name, t.overseer_name)
        } else if (role.equals(Const.FORCEMAN)) {
            holder!!.setText(R.id.txt_jiyibi_list_name, t.worker_name)
        }
        // Unlike the other adapters, the amount is shown without a currency symbol.
        holder!!.setText(R.id.txt_jiyibi_list_shouru, "" + t.money / 100)
        // Codes 0, 1 and 2 map to pending, reviewed and doubtful; other codes leave the status
        // view unchanged.
        when (t.audit_status) {
            0 -> {
                holder.setText(R.id.txt_jiyibi_list_status, "待审查")
                holder.setTextColor(R.id.txt_jiyibi_list_status, context!!.resources.getColor(R.color.main_blue))
            }

            1 -> {
                holder.setText(R.id.txt_jiyibi_list_status, "已审查")
                holder.setTextColor(R.id.txt_jiyibi_list_status, context!!.resources.getColor(R.color.gray_B3))
            }

            2 -> {
                holder.setText(R.id.txt_jiyibi_list_status, "存疑")
                holder.setTextColor(R.id.txt_jiyibi_list_status, context!!.resources.getColor(R.color.gallery_red))
            }
        }
    }

}
