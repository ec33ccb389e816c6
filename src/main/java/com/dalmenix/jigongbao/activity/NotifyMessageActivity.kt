/*
 * Shows the logged-in user's notification messages in a paged, swipe-to-delete list. Every server
 * result arrives back in update through the Observer interface, and update branches on the event
 * type. pageIndex and ar are shared by the list listeners and update. Resume, pull-to-refresh and
 * a successful delete all set pageIndex to 1 before calling query, so the next result replaces the
 * list instead of appending to it. Tapping a message leads, in one or two requests, to the linked
 * record. The record then opens HeZhangDetailActivity.
 */
package com.dalmenix.jigongbao.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.adpapter.NotifyMessageAdapter
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.bean.NotifyMessageBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.ByJsonUtils
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.widget.SureDeleteDialog
import com.dalmenix.jigongbao.widget.swipemenulistview.SwipeMenu
import com.dalmenix.jigongbao.widget.swipemenulistview.SwipeMenuCreator
import com.dalmenix.jigongbao.widget.swipemenulistview.SwipeMenuItem
import com.dalmenix.jigongbao.widget.xlistview.XListView
import java.io.Serializable
import java.util.Observable
import java.util.Observer
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar
import org.json.JSONObject

class NotifyMessageActivity : BaseActivity() , Observer{
    private lateinit  var loadingDialogDelete: SureDeleteDialog
    /**
     * Both list indicators are stopped first, whatever the outcome. A non-zero code shows
     * entity.msg and skips every event branch, so the failure branches below only run for results
     * whose code is 0.
     */
    override fun update(o: Observable?, arg: Any?) {
        lv_notifymessage.stopLoadMore()
        lv_notifymessage.stopRefresh()
        val entity = arg as ResultEntity
        if (entity.code != 0) {
            ByAlert.alert(entity.msg)
        } else if (entity.eventType == UserPrestener.By_Message_query_Success) {
            // ar is the same list object the adapter was built with, so changing it in place and
            // calling notifyDataSetChanged is enough. For example, with 40 rows shown, a refresh
            // result clears them and adds the new page of up to 20.
            if (pageIndex == 1) {
                ar?.clear()
            }
            ar?.addAll(entity.data as ArrayList<NotifyMessageBean>)

            adapter!!.notifyDataSetChanged()
        } else if (entity.eventType == UserPrestener.By_Message_query_Fail) {
            ByAlert.alert(entity.msg)
        }else if (entity.eventType == UserPrestener.By_Message_info_Success) {
            val model = entity.data as NotifyMessageBean
            // item_id stays "" if extra cannot be parsed or has no item_id key, because the
            // exception is caught. The record request below is sent in either case.
            var item_id = ""
            try {
                val jsonobject = JSONObject(model.extra)
                if (jsonobject.has("type")) {
                    val type = jsonobject.getString("type")
                }
                if (jsonobject.has("item_id")) {
                    item_id = jsonobject.getString("item_id")
                }
            } catch (e: Exception) {
            }

            userPrestener?.By_JgbRecord_info(item_id, this)
        }else if (entity.eventType == UserPrestener.By_Message_info_Fail) {
            ByAlert.alert(entity.msg)
        }else if (entity.eventType == UserPrestener.By_JgbRecord_info_Success) {
            // The record is passed to the detail screen as a Serializable extra, along with the
            // shenhe flag and a fixed title.
            val model = entity.data as JiYiBiBean.JiYiBiEntity
            val intent = Intent(this,HeZhangDetailActivity::class.java)
            intent.putExtra("shenhe",true);
            intent.putExtra("title","明细");
            intent.putExtra("model",model as Serializable)
            // The "type" extra depends on item_type_key and on role. Const.FORCEMAN gets the
            // foreman variant and any other role gets the worker variant. A key matching none of
            // the four checks leaves "type" unset.
            if(model.item_type_key.equals("00S002003")){
                //点工
                intent.putExtra("type", if(role==Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_DIANGONG else DetailEnums.YIJIBI_WORKER_DIANGONG)
            }
            if(model.item_type_key.equals("00S002002")){
                //包工
                intent.putExtra("type",if(role==Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_BAOGONG else DetailEnums.YIJIBI_WORKER_BAOGONG)
            }
            if(model.item_type_key.equals("00S002004")){
                //借支
                intent.putExtra("type",if(role==Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_JIEZHI else DetailEnums.YIJIBI_WORKER_JIEZHI)
            }
            if(model.item_type_key.equals("00S002005")){
                //结算
                intent.putExtra("type",if(role==Const.FORCEMAN) DetailEnums.YIJIBI_FOREMAN_JIESUAN else DetailEnums.YIJIBI_WORKER_JIESUAN)
            }

            startActivity(intent)
        }else if (entity.eventType == UserPrestener.By_JgbRecord_info_Fail) {
            ByAlert.alert(entity.msg)
        }else if (entity.eventType == UserPrestener.By_Message_del_Success) {
            // A successful delete reloads from page 1, so the removed row disappears.
            ByAlert.alert(entity.msg)
            pageIndex = 1
            query()
        }else if (entity.eventType == UserPrestener.By_Message_del_Fail) {
            ByAlert.alert(entity.msg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notify_message
    }

    var iv_actionbar_left: ImageView? = null
    lateinit var lv_notifymessage: XListView
    lateinit var trans_action_bar_notifymessage: TranslucentActionBar
    private var adapter: NotifyMessageAdapter? = null
    /**
     * Backing list for the adapter. It must not be replaced after initData, because the adapter
     * keeps the instance it was given.
     */
    var ar: ArrayList<NotifyMessageBean>?=null
    var userPrestener: UserPrestener? = null
    /**
     * Filled from SPUtils in initData and compared with Const.FORCEMAN when the detail type is
     * chosen.
     */
    var role = ""

    /**
     * Order matters here: ar is created before the adapter that wraps it, and userPrestener exists
     * before any listener can call query.
     */
    override fun initData() {

        TitleBarUtils().initTitlebarStyle1(this, trans_action_bar_notifymessage, "消息", R.drawable.img_back, "", 0, "")
        role = SPUtils.getSp(Const.ROLE).toString()
        userPrestener = UserPrestener(this)
        ar = ArrayList<NotifyMessageBean>()
        adapter = NotifyMessageAdapter(this, ar!!, intArrayOf(R.layout.item_notify_message))
        lv_notifymessage.adapter = adapter
        lv_notifymessage.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                // Click positions count the list's header row, so i - 1 indexes ar. The first
                // message is clicked as position 1.
                val model = ar!![i - 1]

                // Status 1 requests the record directly. Any other status first requests the
                // message info, and update's info-success branch then reads item_id and requests
                // the record.
                if (model.msg_status == 1) {
                    val extra = model.extra
                    val item_id = ByJsonUtils.parseJson(extra!!, "item_id").toString()
                    userPrestener?.By_JgbRecord_info(item_id, this@NotifyMessageActivity)
                } else {
                    userPrestener!!.By_Message_info(MyApplication.instance?.loginInfo?.uid.toString(), model.id, this@NotifyMessageActivity)
                }

            }
        }



        lv_notifymessage.setPullRefreshEnable(true)
        lv_notifymessage.setPullLoadEnable(true)
        // Refresh restarts at page 1, which makes update clear ar. Load-more asks for the next
        // page, which update appends.
        lv_notifymessage.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                pageIndex = 1
                query()
            }

            override fun onLoadMore() {
                pageIndex++
                query()
            }
        })

        // Keeps isAtTop and isAtBottom in step with the scroll position. Top means the first
        // child's top edge is at 0. Bottom means the last child's bottom edge equals the list
        // height.
        lv_notifymessage.setOnScrollListener(object :AbsListView.OnScrollListener{
            override fun onScroll(absListView: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                //第一条可见的条目索引为0， 说明滚到了顶部
                if (firstVisibleItem == 0) {
                    val firstVisibleItemView = lv_notifymessage.getChildAt(0)
                    if (firstVisibleItemView != null && firstVisibleItemView.top == 0) {

                        isAtTop = true
                        isAtBottom = false
                        Log.d("ListView", "##### 滚动到顶部 #####")
                    } else {

                        isAtTop = false
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    val lastVisibleItemView = lv_notifymessage.getChildAt(lv_notifymessage.childCount - 1)
                    if (lastVisibleItemView != null && lastVisibleItemView.bottom == lv_notifymessage.height) {
                        Log.d("ListView", "##### 滚动到底部 ######")
                        isAtTop = false
                        isAtBottom = true;
                    } else {
                        isAtBottom = false
                    }
                }
            }

            override fun onScrollStateChanged(absListView: AbsListView?, i: Int) {

            }
        })

        initSwipListView()
    }

    private fun initSwipListView() {

        // Each row gets one delete item, 90dp wide, with a red background and white 18-size title.
        val creator = object : SwipeMenuCreator {

            override fun create(menu: SwipeMenu) {
                // create "delete" item
                val deleteItem = SwipeMenuItem(
                        this@NotifyMessageActivity)
                // set item background
                deleteItem.background = ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25))
                // set item width
                deleteItem.width = dp2px(90)
                // set item title
                deleteItem.title = getString(R.string.delete)
                // set item title fontsize
                deleteItem.titleSize = 18
                // set item title font color
                deleteItem.titleColor = Color.WHITE
                // add to menu
                menu.addMenuItem(deleteItem)
            }
        }
        // set creator
        lv_notifymessage.setMenuCreator(creator)

        //swipe菜单点击时间回调
        lv_notifymessage.setOnMenuItemClickListener { position, menu, index ->

            when (index) {
                // Index 0 is the only menu item the creator adds. The dialog ignores outside
                // touches, so the user has to pick a button.
                0 ->{
                    loadingDialogDelete = SureDeleteDialog(this@NotifyMessageActivity, "",
                            this@NotifyMessageActivity.getString(R.string.make_sure_delete),
                            this@NotifyMessageActivity.getString(R.string.cancel),
                            this@NotifyMessageActivity.getString(R.string.ok), 0)
                    loadingDialogDelete.setCanceledOnTouchOutside(false)
                    loadingDialogDelete.show()
                    // The button listeners are attached after show(). The positive button sends
                    // the delete for ar[position] and closes the dialog, and the result comes back
                    // in update.
                    loadingDialogDelete.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                        userPrestener?.By_Message_del(MyApplication.instance!!.loginInfo!!.uid.toString(),ar!![position].id,this@NotifyMessageActivity)
                        loadingDialogDelete.dismiss()
                    }
                    loadingDialogDelete.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { view ->
                        loadingDialogDelete.dismiss()
                    }
                }
            }
        }


    }

    /**
     * Converts dp to pixels with the screen density and truncates to Int. For example, 90dp at
     * density 2.0 gives 180px.
     */
    private fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                resources.displayMetrics).toInt()
    }

    internal var isAtTop: Boolean = true //是否滚动到了顶部
    internal var isAtBottom: Boolean = false //是否滚动到了底部
    /**
     * One-based page number sent by query. A value of 1 also tells update to clear ar before
     * adding the result.
     */
    var pageIndex = 1
    /**
     * Every return to this screen reloads from page 1, so data changed on the detail screen shows
     * on coming back.
     */
    override fun onResume() {
        super.onResume()
        //去加载数据
        pageIndex = 1
         query()
    }

    /**
     * Requests page pageIndex with 20 rows for the current user's uid. The result arrives in
     * update because this activity is passed as the observer.
     */
    fun query() {
        userPrestener!!.By_Message_query(MyApplication.instance!!.loginInfo!!.uid.toString(), -1, pageIndex, 20, this)


    }


    /**
     * Only a click on iv_actionbar_left is handled, and it closes the screen.
     */
    override fun onClick(v: View?) {
        when(v){
            iv_actionbar_left ->finish()
        }
    }

}
