/*
 * Fills the hometown picker list with one name per row, taking the province, city or area name
 * according to each bean's level.
 */
package com.dalmenix.jigongbao.adpapter

import android.content.Context

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.baseAdapter.MutiplyCommonAdapter
import com.dalmenix.jigongbao.adpapter.baseAdapter.ViewHolder
import com.dalmenix.jigongbao.bean.CitysBean

class ProvinceAdapter(context: Context, datas: List<CitysBean>, vararg layoutId: Int) : MutiplyCommonAdapter<CitysBean>(context, datas, layoutId[0]) {

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemPosition(position: Int) {
    }

    override fun convert(holder: ViewHolder?, t: CitysBean?, type: Int, position: Int) {
        // The bean's own type says its level: 0 province, 1 city, 2 area.
        val name = when (t!!.type) {
            1 -> t.cityName
            2 -> t.areaName
            else -> t.province
        }
        // Any type other than 1 or 2 falls back to the province name, and a missing name shows as
        // empty text.
        holder!!.setText(R.id.txt_city_name, name ?: "")
    }

}
