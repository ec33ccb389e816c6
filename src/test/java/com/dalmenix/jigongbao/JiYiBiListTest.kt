/*
 * Checks JiYiBiListActivity for one day's records: paging with a pull up, refreshing with a pull
 * down, reloading on resume, opening the editor from a row, and adding from the title bar. Records
 * are added through the server, and the screen is opened with the date in its intent. names reads
 * the visible rows' name text after letting the main looper run.
 */
package com.dalmenix.jigongbao

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalmenix.jigongbao.activity.JiYiBiActivity
import com.dalmenix.jigongbao.activity.JiYiBiListActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A day's records by role, pull up for more, pull to refresh, tap to edit, title bar to add. */
class JiYiBiListTest : AppTest() {
    private val day = "20230510"

    /**
     * Each record is a 借支 of 10000 hundredths, and the new id is returned as an Int.
     */
    private fun add(worker: LoginInfo, foreman: LoginInfo, workerName: String = "工人", date: String = day) =
        call {
            it.By_JgbRecord_add("00S002004", foreman.uid.toString(), worker.mobile, workerName, foreman.mobile, "王工头",
                    "项目", "", "", date, 10000.0, -1.0, -1, -1.0, null, null, null)
        }.data.toString().toInt()

    private fun open(): JiYiBiListActivity = Robolectric.buildActivity(JiYiBiListActivity::class.java,
            Intent().putExtra("date", day)).setup().get()

    /**
     * Starts at child 1 and leaves out the list's first child. Before reading, it runs a second of
     * main-looper time so rows are laid out.
     */
    private fun names(list: JiYiBiListActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val lv = list.findViewById<ListView>(R.id.lv_jiyibilist)
        return (1 until lv.childCount).map { lv.getChildAt(it).findViewById<TextView>(R.id.txt_jiyibi_list_name).text.toString() }
    }

    private fun pull(list: JiYiBiListActivity, vararg ys: Float) = pull(list.findViewById<View>(R.id.ptr_jiyibi_list_framelayout), *ys)

    @Test
    fun workerPagesRefreshesTapsAndAdds() {
        val foreman = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        repeat(11) { add(worker, foreman) }
        // A record on the next day, which must never appear in this day's list.
        add(worker, foreman, date = "20230511")
        val list = open()
        waitUntil { list.ar!!.size == Const.pageSize }
        // A worker's rows show the foreman's name.
        assertEquals(listOf("王工头"), names(list).distinct())

        // Marks the list as scrolled to the end, so the upward pull loads page 2 and not nothing.
        list.isAtBottom = true
        pull(list, 400f, 300f, 200f, 100f, 100f)
        waitUntil { list.ar!!.size == 11 }
        assertEquals(listOf(day), list.ar!!.map { it.daytime }.distinct())
        // coming back to the screen reloads from page 1
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list)
        waitUntil { list.ar!!.size == Const.pageSize }

        val newest = add(worker, foreman)
        pull(list, 100f, 200f, 300f, 400f, 400f)
        // Refresh reloads page 1 with the newest record first and the size back at one page.
        waitUntil { list.ar!![0].id == newest }
        assertEquals(Const.pageSize, list.ar!!.size)

        val lv = list.findViewById<ListView>(R.id.lv_jiyibilist)
        // Position 1 opens the first record, ar[0], which is the newest.
        lv.performItemClick(lv.getChildAt(1), 1, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val edit = shadowOf(list).nextStartedActivity
        assertEquals(listOf(JiYiBiActivity::class.java.name, "update", newest.toString(), "00S002004"), listOf(edit.component!!.className,
                edit.getStringExtra("type"), edit.getStringExtra("id"), edit.getStringExtra("item_type_key")))
        assertEquals(newest, (edit.getSerializableExtra("model") as JiYiBiBean.JiYiBiEntity).id)

        list.lay_actionbar_right!!.performClick()
        val addIntent = shadowOf(list).nextStartedActivity
        assertEquals(JiYiBiActivity::class.java.name, addIntent.component!!.className)
        // The title bar's right button opens the editor in add mode.
        assertEquals("add", addIntent.getStringExtra("type"))
    }

    @Test
    fun foremanSeesTheDaysRecordsByWorkerName() {
        val a = loginAs(Const.WORKER)
        val b = loginAs(Const.WORKER)
        val foreman = loginAs(Const.FORCEMAN)
        add(a, foreman, "张三")
        add(b, foreman, "李四")
        // A record on another day, which stays out of this day's list.
        add(a, foreman, "张三", "20230509")
        val list = open()
        waitUntil { list.ar!!.size == 2 }
        // Newest first: 李四 was added after 张三.
        assertEquals(listOf("李四", "张三"), names(list))
    }
}
