/*
 * Robolectric tests of the wage list screen: each test creates users with loginAs, enters records
 * through add, builds WagesBillActivity and polls a tab's ListView with waitUntil until its row
 * count settles. tab picks the first or second fragment's search box and list, search types a
 * query and taps the box's right-hand icon, and rows reads the adapter back as JiYiBiEntity.
 * Detail launches are checked through the next started Activity's extras after the main looper has
 * run for a second.
 */
package com.dalmenix.jigongbao

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.dalmenix.jigongbao.activity.WagesBillActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean.JiYiBiEntity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The wage list searches by name (tab 0) or project (tab 1), reloads when cleared, opens details. */
class WagesBillTest : AppTest() {

    /**
     * Only the parties, their names, the project and the day vary between calls; every record has
     * the same type key and the amount 10000.0.
     */
    private fun add(worker: LoginInfo, boss: LoginInfo, workerName: String, bossName: String, project: String, day: String) = call {
        it.By_JgbRecord_add("00S002004", boss.uid.toString(), worker.mobile, workerName, boss.mobile, bossName,
                project, null, null, day, 10000.0, -1.0, -1, -1.0, null, null, null)
    }

    /**
     * Reads back every row the adapter holds, in display order; the cast fails if an item is not a
     * JiYiBiEntity.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) as JiYiBiEntity }

    /** Types the text and taps the search icon at the right end of the box. */
    private fun search(box: EditText, text: String) {
        box.setText(text)
        val t = SystemClock.uptimeMillis()
        // Lands 5 px inside the left edge of the right-hand drawable: width 400, right padding 16
        // and a 48 px icon give x = 341. Without a right compound drawable this throws.
        val x = box.width - box.paddingRight - box.compoundDrawables[2].intrinsicWidth + 5f
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    private fun tab(screen: WagesBillActivity, second: Boolean): Pair<EditText, ListView> {
        // The !! throws until the chosen fragment's view exists, so the second tab must be clicked
        // and the looper idled before this is called for it.
        val view = (if (second) screen.fragment2 else screen.fragment1)!!.view!!
        return view.findViewById<EditText>(R.id.ed_search) to view.findViewById(R.id.lv_wagesbills)
    }

    @Test
    fun workerSearchesByNameAndProjectClearsAndOpensDetail() {
        val zhang = loginAs(Const.FORCEMAN)
        val li = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        add(worker, zhang, "小王", "张工", "东区", "20240105")
        add(worker, li, "小王", "李工", "西区", "20240106")
        add(worker, li, "小王", "李工", "东区", "20240107")
        val screen = Robolectric.buildActivity(WagesBillActivity::class.java).setup().get()
        val (box, list) = tab(screen, false)
        waitUntil { list.adapter.count == 3 }

        // The first tab matches the other party's name: 李 keeps the two records from 李工 and drops
        // the one from 张工.
        search(box, "李")
        waitUntil { list.adapter.count == 2 }
        assertEquals(listOf("李工", "李工"), rows(list).map { it.overseer_name })
        // Emptying the box brings all three rows back without a tap on the icon.
        box.setText("")
        waitUntil { list.adapter.count == 3 }

        screen.tabitem_2!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val (box2, list2) = tab(screen, true)
        waitUntil { list2.adapter.count == 3 }
        search(box2, "东")
        waitUntil { list2.adapter.count == 2 }
        // The second tab matches the project; rows come newest day first, so 20240107 precedes
        // 20240105 and the 西区 record is gone.
        assertEquals(listOf("20240107", "20240105"), rows(list2).map { it.daytime })

        // Position 1 is the 20240105 row; the one-second idle lets the screen start the detail
        // Activity.
        list2.performItemClick(null, 1, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(rows(list2)[1].id, (intent.getSerializableExtra("model") as JiYiBiEntity).id)
        assertEquals(DetailEnums.YIJIBI_WORKER_JIEZHI, intent.getSerializableExtra("type"))
        assertFalse(intent.getBooleanExtra("shenhe", false))
    }

    @Test
    fun foremanSearchesByWorkerName() {
        val wang = loginAs(Const.WORKER)
        val zhao = loginAs(Const.WORKER)
        val boss = loginAs(Const.FORCEMAN)
        add(wang, boss, "小王", "张工", "东区", "20240105")
        add(zhao, boss, "小赵", "张工", "东区", "20240106")
        val screen = Robolectric.buildActivity(WagesBillActivity::class.java).setup().get()
        val (box, list) = tab(screen, false)
        waitUntil { list.adapter.count == 2 }
        // From the foreman's side the name search matches worker names, so only 小赵's record
        // remains.
        search(box, "小赵")
        waitUntil { list.adapter.count == 1 }
        assertEquals(zhao.mobile, rows(list)[0].worker_mobile)
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(DetailEnums.YIJIBI_FOREMAN_JIEZHI, shadowOf(screen).nextStartedActivity.getSerializableExtra("type"))
    }

    @Test
    fun foremanPagesUpAndRefreshesDown() {
        val worker = loginAs(Const.WORKER)
        val boss = loginAs(Const.FORCEMAN)
        repeat(13) { add(worker, boss, "小王", "张工", "东区", "202402%02d".format(it + 1)) }
        val screen = Robolectric.buildActivity(WagesBillActivity::class.java).setup().get()
        val (box, list) = tab(screen, false)
        fun pageUp() {
            // Waits for a full first page of Const.pageSize rows, pulls up at the end of the list
            // and waits until all 13 rows are shown.
            waitUntil { list.adapter.count == Const.pageSize }
            pullUpAtEnd(list)
            waitUntil { list.adapter.count == 13 }
        }
        pageUp()
        // Sorted newest first, the last of the 13 rows is the month's first day.
        assertEquals("20240201", rows(list).last().daytime)
        search(box, "小王")                               // a search after page 2 starts at page 1
        waitUntil { list.adapter.count != 13 }
        pageUp()
        // The list is brought back to its first row before the pull-down is applied to its parent.
        list.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        pull(list.parent as View, 100f, 200f, 300f, 400f, 400f)
        // The refresh drops back to a single page with the newest day, 20240213, on top.
        waitUntil { list.adapter.count == Const.pageSize }
        assertEquals("20240213", rows(list)[0].daytime)
    }
}
