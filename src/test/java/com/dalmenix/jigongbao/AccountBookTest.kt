/*
 * Drives MainActivity's second tab. openRows clicks btn_second, lets the main looper run, then
 * clicks each given row and collects, in order, the intent each click started. The tests compare
 * the started screens by class name and check the "type" extra: "0" after loginAs(Const.WORKER)
 * and "1" after loginAs(Const.FORCEMAN).
 */
package com.dalmenix.jigongbao

import android.content.Intent
import android.os.Looper
import android.view.View
import com.dalmenix.jigongbao.activity.HeZhangActivity
import com.dalmenix.jigongbao.activity.JiGongBillsActivity
import com.dalmenix.jigongbao.activity.NotifyMessageActivity
import com.dalmenix.jigongbao.activity.WagesBillActivity
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The 账本 tab's rows open the bills, audit, wage and message screens. */
class AccountBookTest : AppTest() {

    private fun openRows(vararg rows: Int): List<Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btn_second!!.performClick()
        // Runs the main-thread work queued by the tab click before any row is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        return rows.map {
            main.findViewById<View>(it).performClick()
            // Each click is read at once, so a row that starts nothing yields null here.
            shadowOf(main).nextStartedActivity
        }
    }

    @Test
    fun workerRowsOpenTheirScreens() {
        loginAs(Const.WORKER)
        val opened = openRows(R.id.re_jigong_bills, R.id.re_hezhang, R.id.re_wages_bill, R.id.re_notify_message)
        assertEquals(listOf(JiGongBillsActivity::class.java, HeZhangActivity::class.java, WagesBillActivity::class.java,
                NotifyMessageActivity::class.java).map { it.name }, opened.map { it.component!!.className })
        assertEquals("0", opened[0].getStringExtra("type"))
    }

    @Test
    fun foremanOpensTheForemanBills() {
        loginAs(Const.FORCEMAN)
        assertEquals("1", openRows(R.id.re_jigong_bills).single().getStringExtra("type"))
    }
}
