/*
 * Binds work-record entries to rows showing the day of the month, the worker name, a label chosen
 * by item type, and a signed, coloured amount. The label is built from the JSON in the extra
 * field: piece-work and hourly entries convert their hours into whole workdays, while loan and
 * settlement entries show a fixed word.
 */
package com.dalmenix.jigongbao.adpapter

import android.content.Context

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.activity.JiGongBillsActivity
import com.dalmenix.jigongbao.adpapter.baseAdapter.MutiplyCommonAdapter
import com.dalmenix.jigongbao.adpapter.baseAdapter.ViewHolder
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.utils.ByTimeUtils

import org.json.JSONObject

class JiGongBillsListAdapter(context: Context, datas: List<JiYiBiBean.JiYiBiEntity>, layoutId: IntArray) : MutiplyCommonAdapter<JiYiBiBean.JiYiBiEntity>(context, datas, layoutId[0]) {
     private val context:Context = context;
    var activity:JiGongBillsActivity?=null

    fun setAdapterActivity(activity: JiGongBillsActivity){
        this.activity = activity
    }
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: JiYiBiBean.JiYiBiEntity?, type: Int, position: Int) {
        // daytime is read as yyyyMMdd and reduced to the two-digit day, e.g. 20180307 becomes
        // "07日".
        holder!!.setText(R.id.txt_date,ByTimeUtils.timeFormat("yyyyMMdd","dd",t!!.daytime)+"日")
        holder.setText(R.id.txt_name,t.worker_name)

        // extra stays empty when the JSON fails to parse, so such a row counts no workdays.
        var extra = JSONObject()
        try {  extra =JSONObject(t.extra)  }
        catch (e:Exception){}

        // Entry types outside these four leave txt_hours untouched.
        when(t.item_type_key){
            "00S002002"->{
                //包工
                var workdays:Int=0
                if(extra.has("normal_worktime")){
                    // Normal hours count 8 per workday and overtime hours count 6, with each part
                    // rounded down on its own. For example, normal 20 and overtime 7 give 2 + 1 =
                    // 3. A non-numeric string throws here, because this is outside the try.
                    workdays += extra.getString("normal_worktime").toInt()/8
                }
                if(extra.has("over_worktime")){
                    workdays += extra.getString("over_worktime").toInt()/6
                }
                holder.setText(R.id.txt_hours, "（${ workdays }个工）包工")

            }
            "00S002003"->{
                // Uses the same workday arithmetic as the piece-work branch; only the label
                // differs.
                var workdays:Int=0
                if(extra.has("normal_worktime")){
                    workdays += extra.getString("normal_worktime").toInt()/8
                }
                if(extra.has("over_worktime")){
                    workdays += extra.getString("over_worktime").toInt()/6
                }
                    holder.setText(R.id.txt_hours, "（${workdays}个工）点工")

            }
            "00S002004"->{
                //借支
                    holder.setText(R.id.txt_hours,"借支")
            }
            "00S002005"->{
                //结算
                    holder.setText(R.id.txt_hours,"结算")
            }
        }

        // Zero is treated as income, so it shows green as "+￥0".
        if(t.money>=0){
            holder.setTextColor(R.id.txt_money, context.resources.getColor(R.color.gallery_green))
            holder.setText(R.id.txt_money,"+￥"+t.money/100)
        }else{
            holder.setTextColor(R.id.txt_money, context.resources.getColor(R.color.gallery_red))
            // The value is negated before dividing so the minus sign goes ahead of the currency
            // symbol, e.g. -500 becomes "-￥5".
            holder.setText(R.id.txt_money,"-￥"+(-t.money)/100)
        }




    }

}
