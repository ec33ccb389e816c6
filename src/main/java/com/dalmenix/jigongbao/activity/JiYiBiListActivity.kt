/*
 * Shows a paged, pull-to-refresh list of work records for one day and opens the editor for a
 * tapped record or for a new one. A pull gesture or onResume sets pageIndex and calls query, which
 * picks the worker or overseer request by the stored role and passes the activity itself, which
 * receives results through update. update stops the refresh animation and hands successful pages
 * to setDataChanged, which fills ar, the list the adapter and the item click handler both read.
 * The scroll listener keeps isAtTop and isAtBottom current, and those flags decide whether the
 * pull handler may refresh or load more.
 */
package com.dalmenix.jigongbao.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.JiYiBiListAdapter
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.ByTimeUtils
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.widget.BasePtr
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2

import java.io.Serializable
import java.util.Observable
import java.util.Observer

class JiYiBiListActivity : BaseActivity(), Observer {

    var iv_actionbar_left: ImageView? = null
    var lay_actionbar_right: RelativeLayout? = null
    var userPrestener: UserPrestener? = null
    /**
     * An eight-digit day string in yyyyMMdd form for the current time, replaced in initData when
     * the launching intent carries a "date" extra.
     */
    var today = ByTimeUtils.timeFormat("yyyyMMdd",System.currentTimeMillis())
    override fun update(p0: Observable?, p1: Any?) {
        // The spinner is stopped before the result is inspected, so it also stops for a non-zero
        // code or a fail event.
        findViewById<PtrFrameLayout>(R.id.ptr_jiyibi_list_framelayout).refreshComplete()
        val entity = p1 as ResultEntity
        // A non-zero code leaves the list as it was; the fail branches below likewise change
        // nothing.
        if (entity.code == 0) {
            when (entity.eventType) {
                UserPrestener.By_JgbRecord_queryWorker_Success->{
                    val jiyiBiBean = entity.data as JiYiBiBean
                    val list = jiyiBiBean.list
                    setDataChanged(list)
                }
                UserPrestener.By_JgbRecord_queryWorker_Fail->{

                }
                UserPrestener.By_JgbRecord_queryOverseer_Success->{
                    val jiyiBiBean = entity.data as JiYiBiBean
                    val list = jiyiBiBean.list
                    setDataChanged(list)
                }
                UserPrestener.By_JgbRecord_queryOverseer_Fail->{

                }
            }
        }
    }
    /**
     * Page 1 replaces the contents and later pages append; for example, ten items on page 1
     * followed by ten on page 2 leave twenty rows. An empty later page leaves the rows unchanged.
     */
    fun setDataChanged(list:ArrayList<JiYiBiBean.JiYiBiEntity>){
        if(pageIndex == 1)
            ar!!.clear()
        ar!!.addAll(list)
        adapter!!.notifyDataSetChanged()
    }
    override fun getLayoutId(): Int {
      return R.layout.activity_ji_yi_bi_list
    }

    /**
     * The adapter holds this same list instance, so changing it and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    var ar:ArrayList<JiYiBiBean.JiYiBiEntity>? = null;
    private var adapter: JiYiBiListAdapter? = null
    override fun initData() {
        TitleBarUtils().initTitlebarStyle1(this, findViewById<TranslucentActionBar>(R.id.trans_action_bar_jiyibi_list)!!, "记工列表", R.drawable.img_back, "", 0, "记一笔")

        if(intent.getStringExtra("date") != null){
            today  = intent.getStringExtra("date")
        }

        BasePtr.setPagedPtrStyle(findViewById<PtrFrameLayout>(R.id.ptr_jiyibi_list_framelayout))
        val headerView = View.inflate(this,R.layout.header_jiyibi_list,null);
        // The header is added before the adapter is set, an order that older ListView versions
        // require.
        findViewById<ListView>(R.id.lv_jiyibilist).addHeaderView(headerView)
        setListAdapter();
        userPrestener = UserPrestener(this)
        findViewById<ListView>(R.id.lv_jiyibilist).setOnItemClickListener(object:AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position 0 is the header view; list items start at 1
                if (position < 1) return
                var intent = Intent(this@JiYiBiListActivity,JiYiBiActivity::class.java)
                intent.putExtra("type","update")
                // The position is shifted by one to skip the header, so a tap at position 3 opens
                // ar[2].
                intent.putExtra("id",ar!![position -1].id.toString())
                intent.putExtra("item_type_key",ar!![position -1].item_type_key)
                intent.putExtra("model",ar!![position -1] as Serializable)
                startActivity(intent)
            }

        })

        findViewById<PtrFrameLayout>(R.id.ptr_jiyibi_list_framelayout).setPtrHandler(object : PtrHandler2(){
            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                // Load-more requests the next page; setDataChanged then appends because pageIndex
                // is no longer 1.
                pageIndex +=1
                query()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                pageIndex = 1
                query()
            }
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Pull-to-refresh is allowed only while the scroll listener has marked the list as
                // scrolled to the top.
                return isAtTop
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout?, content: View?, footer: View?): Boolean {
                return isAtBottom
            }
        })
        val view = findViewById<ListView>(R.id.lv_jiyibilist)
        view!!.setOnScrollListener(object :AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The top counts as reached only when the first child, which is the header at
                // index 0, sits flush at pixel 0. Each detected edge clears the opposite flag.
                if (firstVisibleItem == 0) {
                    val firstVisibleItemView = findViewById<ListView>(R.id.lv_jiyibilist)!!.getChildAt(0)
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        Log.d("ListView", "##### 滚动到顶部 #####")
                        isAtTop = true
                        isAtBottom = false
                    } else {
                        isAtTop = false
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    val lastVisibleItemView = findViewById<ListView>(R.id.lv_jiyibilist)!!.getChildAt(findViewById<ListView>(R.id.lv_jiyibilist)!!.childCount - 1)
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == findViewById<ListView>(R.id.lv_jiyibilist)!!.height) {
                        Log.d("ListView", "##### 滚动到底部 ######")
                        isAtBottom = true
                        isAtTop = false
                    } else {
                        isAtBottom = false
                    }
                }
            }
        })
    }
    /**
     * isAtTop starts as true so a pull works before any scroll event has arrived.
     */
    internal var isAtTop = true
    internal var isAtBottom: Boolean = false
    var pageIndex:Int =1

    override fun onResume() {
        super.onResume()
        // Resetting to page 1 reloads the list, for example after returning from the editor, so
        // edits made there appear.
        pageIndex = 1
        query()
    }
    fun query(){
        // The role is read from shared preferences; a role other than WORKER or FORCEMAN sends no
        // request.
        val role = SPUtils.getSp(Const.ROLE) as String
        if (role == Const.WORKER) {
            userPrestener!!.By_JgbRecord_queryWorker(null, null, MyApplication.getInstance()!!.getLoginInfo()
                !!.mobile, today , pageIndex, Const.pageSize,this)
        }else if(role == Const.FORCEMAN){
            userPrestener!!.By_JgbRecord_queryOverseer(null, null, MyApplication.getInstance()!!.getLoginInfo()
                !!.mobile, today , pageIndex, Const.pageSize,this)
        }
    }
    private fun setListAdapter() {
        if (ar == null){
            ar = ArrayList<JiYiBiBean.JiYiBiEntity>()
        }
        // The adapter is built over ar itself, and ar is created first if it is still null.
        adapter = JiYiBiListAdapter(this, ar!!, intArrayOf(R.layout.item_jiyibilist))
        findViewById<ListView>(R.id.lv_jiyibilist).adapter = adapter

    }

    override fun onClick(v: View?) {
        if(v == iv_actionbar_left){
            finish()
        }else if(v== lay_actionbar_right){
            var intent = Intent(this,JiYiBiActivity::class.java)
            intent.putExtra("type","add")
            startActivity(intent)
        }
    }
}
