/*
 * Checks the audit list, where each role sees records the other side entered, and the detail
 * screen that passes or doubts a record. add creates records through the server and returns their
 * id. The tests open HeZhangActivity, wait for its adapter, and tap a row. They read the intent it
 * starts and build HeZhangDetailActivity from that intent. record then reads the audit_status the
 * server stored.
 */
package com.dalmenix.jigongbao

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dalmenix.jigongbao.activity.HeZhangActivity
import com.dalmenix.jigongbao.activity.HeZhangDetailActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean.JiYiBiEntity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.utils.Const
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.Serializable
import java.time.Duration

/** The audit list shows what the other side entered; the detail passes or doubts it. */
class HeZhangTest : AppTest() {

    /**
     * Money and wage are in hundredths, and -1.0 means the field is not set. The new record's id
     * comes back as data and is parsed to an Int.
     */
    private fun add(type: String, by: LoginInfo, worker: LoginInfo, boss: LoginInfo, money: Double = -1.0,
                    wage: Double = -1.0, normal: String? = null, over: String? = null): Int = call {
        it.By_JgbRecord_add(type, by.uid.toString(), worker.mobile, "小王", boss.mobile, "张工", "东区", null, null,
                "20240105", money, -1.0, -1, wage, normal, over, null)
    }.data.toString().toInt()

    private fun record(id: Int) = call { it.By_JgbRecord_info(id.toString(), null) }.data as JiYiBiEntity

    /**
     * Builds the row view fresh from the adapter, without a recycled view, and reads the status
     * text in tv5.
     */
    private fun status(list: HeZhangActivity, i: Int) =
            (list.ac_hezhang_lv!!.adapter.getView(i, null, list.ac_hezhang_lv).findViewById<TextView>(R.id.tv5)).text

    private fun detail(intent: Intent) = Robolectric.buildActivity(HeZhangDetailActivity::class.java, intent).setup().get()

    /**
     * The action numbers are the MotionEvent constants: 0 is DOWN, 2 is MOVE and 1 is UP. The drag
     * goes downward from 100 to 400, which is a pull to refresh.
     */
    private fun pullDown(frame: View) {
        val t = SystemClock.uptimeMillis()
        for ((a, y) in listOf(0 to 100f, 2 to 200f, 2 to 300f, 2 to 400f, 1 to 400f))
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 50f, y, 0))
    }

    @Test
    fun workerSeesForemanRecordPassesItAndRefreshShowsIt() {
        val boss = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        val id = add("00S002003", boss, worker, boss, wage = 2000.0, normal = "8", over = "6")
        // The worker entered this record, so it stays out of the worker's own list, which is why
        // the list shows one row.
        add("00S002004", worker, worker, boss, money = 5000.0)
        val list = Robolectric.buildActivity(HeZhangActivity::class.java).setup().get()
        waitUntil { list.ac_hezhang_lv!!.adapter?.count == 1 }
        assertEquals("待审查", status(list, 0))

        list.ac_hezhang_lv!!.performItemClick(null, 0, 0)
        // Advances main-looper time by a second before the started intent is read, so work the
        // click posts with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(DetailEnums.YIJIBI_WORKER_DIANGONG, intent.getSerializableExtra("type"))
        assertTrue(intent.getBooleanExtra("shenhe", false))
        val screen = detail(intent)
        // The list started the detail with shenhe set, so the pass and doubt buttons are shown.
        assertEquals(View.VISIBLE, screen.li_bottom_button!!.visibility)
        screen.tv_pass!!.performClick()
        // The screen finishes only after the server answers the pass.
        waitUntil { screen.isFinishing }
        assertEquals("审核通过", lastToast())
        assertEquals(1, record(id).audit_status)

        add("00S002005", boss, worker, boss, money = 100.0)
        pullDown(list.findViewById<PtrFrameLayout>(R.id.ptr_hezhang_list_framelayout))
        // Newest first: the new record is row 0 and the passed one moves to row 1.
        waitUntil { list.ac_hezhang_lv!!.adapter.count == 2 }
        assertEquals("已审查", status(list, 1))
    }

    @Test
    fun foremanSeesWorkerRecordAndDetailFitsEachType() {
        val worker = loginAs(Const.WORKER)
        val boss = loginAs(Const.FORCEMAN)
        // A 借支 of 12345 hundredths, entered by the worker for the foreman to audit.
        val id = add("00S002004", worker, worker, boss, money = 12345.0)
        val list = Robolectric.buildActivity(HeZhangActivity::class.java).setup().get()
        waitUntil { list.ac_hezhang_lv!!.adapter?.count == 1 }
        list.ac_hezhang_lv!!.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(DetailEnums.YIJIBI_FOREMAN_JIEZHI, intent.getSerializableExtra("type"))
        val advance = detail(intent)
        // 12345 hundredths show as 123, with the fraction dropped, in both the amount and the
        // total.
        assertEquals("123", advance.txt_hezhangdetail_gongshi_value!!.text)
        assertEquals("123", advance.txt_hezhangdetail_total_value!!.text)
        assertEquals(View.GONE, advance.txt_hezhangdetail_jiabanshichang_value!!.visibility)
        assertEquals(View.GONE, advance.txt_hezhangdetail_jigongdanwei_value!!.visibility)
        // Doubting the record stores audit_status 2, where passing stores 1.
        advance.tv_doubtful!!.performClick()
        waitUntil { advance.isFinishing }
        assertEquals(2, record(id).audit_status)

        val day = record(add("00S002003", worker, worker, boss, wage = 2000.0, normal = "8", over = "6"))
        // Builds the detail intent with the same extras the list sends (title, model, type), but
        // without shenhe.
        val work = detail(Intent().putExtra("title", "明细").putExtra("model", day as Serializable).putExtra("type", DetailEnums.YIJIBI_FOREMAN_DIANGONG))
        assertEquals("8时", work.txt_hezhangdetail_gongshi_value!!.text)
        assertEquals("6时", work.txt_hezhangdetail_jiabanshichang_value!!.text)
        assertEquals("40", work.txt_hezhangdetail_total_value!!.text)
        // Without shenhe the bottom buttons stay hidden.
        assertEquals(View.GONE, work.li_bottom_button!!.visibility)
    }

    @Test
    fun comingBackAfterPagingReloadsTheFirstPage() {
        val boss = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        // One more than a page, so the second page holds exactly one record.
        repeat(Const.pageSize + 1) { add("00S002004", boss, worker, boss, money = 100.0) }
        val controller = Robolectric.buildActivity(HeZhangActivity::class.java).setup()
        val list = controller.get()
        fun count() = list.ac_hezhang_lv!!.adapter?.count
        waitUntil { count() == Const.pageSize }
        pullUpAtEnd(list.ac_hezhang_lv!!, list.findViewById<PtrFrameLayout>(R.id.ptr_hezhang_list_framelayout))
        waitUntil { count() == Const.pageSize + 1 }
        controller.pause().resume()                      // back from a detail screen
        // Resuming reloads page 1 and drops the paged-in row, so the count falls back to one page.
        waitUntil { count() != Const.pageSize + 1 }
        assertEquals(Const.pageSize, count())
    }
}
