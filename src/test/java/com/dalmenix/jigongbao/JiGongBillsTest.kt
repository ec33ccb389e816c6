/*
 * Checks JiGongBillsActivity: the finance panels for each role, the month's records, the month,
 * day and name filters, and the detail a row opens. add creates records through the server. open
 * starts the screen for a role and waits until the list, the worker names and the totals have all
 * arrived. answered waits for the next toast after an action that asks the server for data.
 * Amounts are in hundredths, so 20000.0 shows as 200.00.
 */
package com.dalmenix.jigongbao

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalmenix.jigongbao.activity.HeZhangDetailActivity
import com.dalmenix.jigongbao.activity.JiGongBillsActivity
import com.dalmenix.jigongbao.bean.FinanceBillBean
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The bills screen's finance panels, the month's records, the filters and the detail. */
class JiGongBillsTest : AppTest() {
    /**
     * The current month as yyyyMM; tests append a two-digit day to it.
     */
    private val month = SimpleDateFormat("yyyyMM").format(Date())

    /** Adds a record; 点工 as 8 hours at the given wage, the other types as that money. */
    private fun add(type: String, worker: String, name: String, boss: String, day: String, fen: Double) = call {
        // For 点工 the amount goes into wage and money is -1. For the other types it goes into
        // money, and the uid sent is "0".
        val dian = type == "00S002003"
        it.By_JgbRecord_add(type, "0", worker, name, boss, "王工头", "工地", null, "", day,
                if (dian) -1.0 else fen, -1.0, -1, if (dian) fen else -1.0, "8", "0", null)
    }

    /** Opens the bills and waits for its three answers: the list (of this many rows), the names and the totals. */
    private fun open(type: String, rows: Int) = Robolectric.buildActivity(JiGongBillsActivity::class.java,
            Intent(app, JiGongBillsActivity::class.java).putExtra("type", type)).setup().get().also {
        // Each of the three fields is set by its own answer, so all three are awaited.
        waitUntil { it.financeBean != null && it.arWorkerBean != null && it.ar!!.size == rows }
    }

    /** Runs the action and waits for the answer it asks for (every answer shows a toast). */
    private fun answered(action: () -> Unit) {
        // Counting toasts before the action means an earlier toast cannot satisfy the wait.
        val shown = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > shown }
    }

    private fun tapFirstRow(bills: JiGongBillsActivity): Intent {
        shadowOf(bills.list_jigongqingdan).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return shadowOf(bills).nextStartedActivity
    }

    @Test
    fun workerSeesTotalsAndMonthRecordsPicksAMonthAndOpensDetail() {
        val me = loginAs(Const.WORKER).mobile!!
        val boss = newMobile()
        add("00S002003", me, "张三", boss, month + "01", 20000.0)
        add("00S002004", me, "张三", boss, month + "02", 5000.0)
        add("00S002005", me, "张三", boss, month + "03", 3000.0)
        add("00S002003", me, "张三", boss, "20200110", 10000.0)
        add("00S002004", me, "张三", boss, "20200120", 1000.0)
        val bills = open("0", 3)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(bills.li_gongren!!.visibility, bills.li_gongtou!!.visibility))
        // Worked: 应收 300.00 is 200 from this month's 点工 plus 100 from 2020's, and 借支 is 50 + 10.
        // The total is 300 − 60 − 30 = 210. For this month it is 200 − 50 − 30 = 120.
        assertEquals(listOf("210.00\n总金额", "应收总和：300.00", "借支总额：60.00", "结算总额：30.00",
                "120.00\n本月结余", "本月应收：200.00", "借支金额：50.00", "结算金额：30.00"),
                listOf(bills.tv_total_money, bills.tv_total_yingshou_money, bills.tv_total_jiezhi_money,
                        bills.tv_total_jiesuan_money, bills.tv_month_money, bills.tv_month_yingshou_money,
                        bills.tv_month_jiezhi_money, bills.tv_month_jiesuan_money).map { it!!.text.toString() })
        // The finance call for a day in January 2020 gives that month's income as raw hundredths,
        // "10000".
        assertEquals("10000", (call { it.By_JgbFinanceBill_worker(me, "20200115", null) }.data as FinanceBillBean).monthly.income)
        val dayWork = bills.ar!!.indexOfFirst { it.item_type_key == "00S002003" }
        // With extra emptied, the row shows 0 work units instead of failing.
        bills.ar!![dayWork].extra = ""                   // a row without hours still shows
        assertEquals("（0个工）点工", bills.list_jigongqingdan!!.adapter.getView(dayWork, null, bills.list_jigongqingdan)
                .findViewById<TextView>(R.id.txt_hours).text.toString())
        answered {
            bills.txt_month!!.performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                // Month 0 is January, so the screen moves to January 2020.
                updateDate(2020, 0, 15)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
        }
        assertEquals("2020年01月", bills.txt_date!!.text.toString())
        // Newest first, and only January's two records remain.
        assertEquals(listOf("20200120", "20200110"), bills.ar!!.map { it.daytime })
        val detail = tapFirstRow(bills)
        assertEquals(HeZhangDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(DetailEnums.YIJIBI_WORKER_JIEZHI, detail.getSerializableExtra("type"))
        assertEquals("20200120", (detail.getSerializableExtra("model") as JiYiBiBean.JiYiBiEntity).daytime)
    }

    @Test
    fun foremanFiltersByDayAndWorkerAndOpensForemanDetail() {
        val me = loginAs(Const.FORCEMAN).mobile!!
        val a = newMobile()
        add("00S002003", a, "工人甲", me, month + "02", 20000.0)
        add("00S002004", newMobile(), "工人乙", me, month + "02", 5000.0)
        add("00S002005", a, "工人甲", me, month + "03", 3000.0)
        // Ten zero-money records make thirteen in all, so the first page fills and a pull up loads
        // the rest without changing any sum.
        repeat(10) { add("00S002004", a, "工人甲", me, month + "01", 0.0) }
        val bills = open("1", Const.pageSize)
        pullUpAtEnd(bills.list_jigongqingdan!!)
        waitUntil { bills.ar!!.size == 13 }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(bills.li_gongren!!.visibility, bills.li_gongtou!!.visibility))
        // 200 owed for 点工, minus 50 of 借支 and 30 of 结算, leaves 120.00.
        assertEquals("还需支付\n120.00", bills.txt_haixu_pay!!.text.toString())
        // a month chosen after page 2 shows its own first page only
        answered {
            bills.txt_month!!.performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals(Const.pageSize, bills.ar!!.size)
        pullUpAtEnd(bills.list_jigongqingdan!!)
        waitUntil { bills.ar!!.size == 13 }
        bills.txt_date_select!!.performClick()
        val days = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Only the first three entries are checked: 全部 and then the days that have records, in
        // order.
        assertEquals(listOf("全部", "01", "02"), days.items.take(3).map { it.toString() })
        // Item 2 is day 02, which holds 工人甲's 点工 and 工人乙's 借支.
        answered { days.clickOnItem(2) }
        // a filter chosen after page 2 shows its own first page only
        assertEquals(listOf("02", month + "02", month + "02"), listOf(bills.txt_date_select!!.text.toString()) + bills.ar!!.map { it.daytime })
        bills.txt_name_select!!.performClick()
        val names = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("全部", "工人甲", "工人乙"), names.items.map { it.toString() })
        // The name filter applies on top of the day filter, leaving only 工人甲's 点工 on day 02.
        answered { names.clickOnItem(1) }
        val row = bills.ar!!.single()
        assertEquals(listOf(month + "02", "工人甲"), listOf(row.daytime, row.worker_name))
        assertEquals(DetailEnums.YIJIBI_FOREMAN_DIANGONG, tapFirstRow(bills).getSerializableExtra("type"))
    }

    @Test
    fun anEmptyListCanBePulledDownToRefresh() {
        val me = loginAs(Const.WORKER).mobile!!
        val bills = open("0", 0)
        add("00S002004", me, "张三", newMobile(), month + "01", 100.0)
        // Heights rising from 100 to 400 make a downward drag, which refreshes even an empty list.
        pull(bills.list_jigongqingdan!!.parent as View, 100f, 200f, 300f, 400f, 400f)
        waitUntil { bills.ar!!.size == 1 }
    }
}
