/*
 * Checks MainActivity's IndexFragment: the day's figures and status by role, the 记一笔 button, and
 * the month arrows and date picker. It also checks that a tapped calendar day opens that day's
 * list. Records are added through the server for today's date. index then builds MainActivity and
 * finds its single IndexFragment, and the tests wait for the fragment's status or sums to arrive
 * before asserting. Amounts are sent in hundredths, so 12345.0 shows as 123.45.
 */
package com.dalmenix.jigongbao

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import com.dalmenix.jigongbao.activity.JiYiBiActivity
import com.dalmenix.jigongbao.activity.JiYiBiListActivity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.fragments.IndexFragment
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.widget.MyCalendarView
import com.dalmenix.jigongbao.widget.MyDatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Today's figures and status by role, "记一笔", month arrows and picker, a tapped day. */
class IndexFragmentTest : AppTest() {
    /**
     * The same yyyyMMdd form that the records' day field uses, so records added with it count as
     * today's.
     */
    private val today = SimpleDateFormat("yyyyMMdd").format(Date())

    /**
     * The record's uid is the foreman's, and -1 marks a field that is not set. The result is the
     * new record's id as text.
     */
    private fun add(type: String, worker: LoginInfo, foreman: LoginInfo, day: String = today, money: Double = -1.0,
                    wage: Double = -1.0, normal: String? = null, over: String? = null, price: Double = -1.0, count: Int = -1) =
        call {
            it.By_JgbRecord_add(type, foreman.uid.toString(), worker.mobile, "工人", foreman.mobile, "工头", "项目", "", "",
                    day, money, price, count, wage, normal, over, null)
        }.data.toString()

    /**
     * single() fails unless MainActivity holds exactly one IndexFragment.
     */
    private fun index(): Pair<MainActivity, IndexFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
    }

    private fun IndexFragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun workerSeesTodaysDayWorkAndJiyibiEditsIt() {
        val foreman = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        val id = add("00S002003", worker, foreman, wage = 2550.0, normal = "12", over = "7")
        val (main, f) = index()
        // The status is filled in only when the day's query answers, so waiting for it ensures the
        // figures have arrived.
        waitUntil { f.txt_status!!.text.toString() == "待审查" }
        // 25.50 yuan an hour; 12 h make 1 day unit and 7 overtime h make 1 unit
        assertEquals(listOf("上班(小时)", "12", "51.0", "7"),
                listOf(f.txt_one!!.text.toString(), f.text(R.id.txt_jiezhi), f.text(R.id.txt_jiesuan), f.text(R.id.txt_zhichu)))
        f.txt_jiyibi!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // For a worker, 记一笔 opens the editor in update mode on today's record, with its type and
        // id.
        assertEquals(listOf(JiYiBiActivity::class.java.name, "update", "00S002003", id.toInt()), listOf(intent.component!!.className,
                intent.getStringExtra("type"), intent.getStringExtra("item_type_key"), intent.getIntExtra("id", -1)))
    }

    @Test
    fun foremanSeesTodaysSumsAndJiyibiOpensTheList() {
        val worker = loginAs(Const.WORKER)
        val foreman = loginAs(Const.FORCEMAN)
        // Exactly one day earlier, 86400000 ms. The 99900 借支 dated then must stay out of today's
        // sum, which is 123.45 from the 12345 alone.
        val yesterday = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() - 86400000))
        add("00S002004", worker, foreman, money = 12345.0)
        add("00S002004", worker, foreman, yesterday, money = 99900.0)
        add("00S002005", worker, foreman, money = 5000.0)
        add("00S002003", worker, foreman, wage = 2550.0, normal = "12", over = "7")
        add("00S002002", worker, foreman, price = 1250.0, count = 40)
        val (main, f) = index()
        waitUntil { f.text(R.id.txt_jiezhi) == "123.45" }
        // salary: 25.50 * (1 + 1) for the day work, 12.50 * 40 for the piece work
        assertEquals(listOf("借支", "结算", "工人工资支出", "50.0", "551.0"), listOf(f.txt_one!!.text.toString(),
                f.txt_two!!.text.toString(), f.txt_three!!.text.toString(), f.text(R.id.txt_jiesuan), f.text(R.id.txt_zhichu)))
        f.txt_jiyibi!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(JiYiBiListActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun monthArrowsPickerAndTappedDay() {
        loginAs(Const.WORKER)
        val (main, f) = index()
        // 未记 is the status the worker sees with no record today.
        waitUntil { f.txt_status!!.text.toString() == "未记" }
        val month = Calendar.getInstance()
        // Month is 0-based in Calendar, hence +1, and it is not zero-padded, as 2023年3月 shows.
        fun shown() = "${month[Calendar.YEAR]}年${month[Calendar.MONTH] + 1}月"
        assertEquals(shown(), f.text(R.id.tv_month))
        f.month_left!!.performClick()
        month.add(Calendar.MONTH, -1)
        assertEquals(shown(), f.text(R.id.tv_month))
        f.month_right!!.performClick()
        f.month_right!!.performClick()
        // One step back and then two forward leave the view one month after the start.
        month.add(Calendar.MONTH, 2)
        assertEquals(shown(), f.text(R.id.tv_month))

        f.iv_calendar_right!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as MyDatePickerDialog
        // DatePicker months are 0-based, so 2 is March.
        picker.datePicker.updateDate(2023, 2, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the picker toasts the chosen month as yyyyMM and moves the calendar to it.
        assertEquals("202303", lastToast())
        assertEquals("2023年3月", f.text(R.id.tv_month))

        val cal = f.view!!.findViewById<MyCalendarView>(R.id.calendarView)
        // x and y are fractions of the calendar's width and height, so the taps do not depend on
        // its pixel size.
        fun tapped(x: Float, y: Float): String? {
            // Robolectric does not draw frames; the calendar takes taps only within the rows it drew.
            cal.draw(Canvas(Bitmap.createBitmap(cal.width, cal.height, Bitmap.Config.ARGB_8888)))
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cal.width * x, cal.height * y, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(JiYiBiListActivity::class.java.name, intent.component!!.className)
            // The tapped day reaches the list as a yyyyMMdd date extra.
            return intent.getStringExtra("date")
        }
        // March 2023 starts on a Wednesday: the cell in row 3, column 4 is the 15th.
        assertEquals("20230315", tapped(0.5f, 0.42f))
        // November 2026 starts on a Sunday, after a row of October: its 29th is in row 6, column 1.
        cal.setDate("202611")
        assertEquals("20261129", tapped(0.07f, 0.8f))
    }
}
