/*
 * Tests the message list `NotifyMessageActivity` for messages that a foreman's records create for
 * the worker. A row shows the message text, and tapping it opens the record's detail with its id
 * and type. A pull-down refresh loads new messages. Loading a second page and then coming back or
 * deleting reloads just the first page. A swipe-to-delete is only carried out after the dialog is
 * confirmed. Touch helpers drive the list with raw `MotionEvent`s, and `find` locates views by
 * their text.
 */
package com.dalmenix.jigongbao

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmenix.jigongbao.activity.NotifyMessageActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean.JiYiBiEntity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.bean.NotifyMessageBean
import com.dalmenix.jigongbao.enums.DetailEnums
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.widget.SureDeleteDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Messages about the other side's records, opening their detail, refresh and swipe-to-delete. */
class NotifyMessageTest : AppTest() {

    /**
     * The foreman adds an advance of 5000 for the worker, which sends the worker a message. The
     * server returns the new record's id as its data.
     */
    private fun add(worker: LoginInfo, boss: LoginInfo, day: String) = call {
        it.By_JgbRecord_add("00S002004", boss.uid.toString(), worker.mobile, "小王", boss.mobile, "张工",
                "东区", null, null, day, 5000.0, -1.0, -1, -1.0, null, null, null)
    }.data.toString().toInt()

    /**
     * Reads page 1 of up to 20 of the user's messages straight from the server, to check what a
     * delete really removed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverMessages(user: LoginInfo) =
            call { it.By_Message_query(user.uid.toString(), -1, 1, 20, null) }.data as List<NotifyMessageBean>

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** DOWN at the first point, MOVE through the middle ones, UP at the last. */
    private fun drag(v: View, vararg p: Pair<Float, Float>) {
        // All events share one down time and are spaced 20 ms apart. The last point is given twice
        // by callers, so the drag ends at rest before UP.
        val t = SystemClock.uptimeMillis()
        p.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == p.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0))
        }
        idle()
    }

    /**
     * A depth-first search that returns the first `TextView` whose text equals the given text.
     * Views that are not groups have no children, so they end the search.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text == text) v
            else (0 until ((v as? ViewGroup)?.childCount ?: 0)).asSequence().mapNotNull { find((v as ViewGroup).getChildAt(it), text) }.firstOrNull()

    /** Swipes the row at this list position open and taps its 删除 item; returns the confirm dialog. */
    private fun swipeDelete(screen: NotifyMessageActivity, position: Int): SureDeleteDialog {
        val list = screen.lv_notifymessage
        // Child views only cover visible rows, so the list position is shifted by the first
        // visible position.
        val row = list.getChildAt(position - list.firstVisiblePosition)
        val y = (row.top + row.bottom) / 2f
        // A leftward drag from x=300 to x=50 at the row's middle height must leave the row
        // scrolled open, which shows its 删除 item.
        drag(list, 300f to y, 250f to y, 150f to y, 50f to y, 50f to y)
        assertTrue(row.scrollX > 0)
        find(row, "删除")!!.performClick()
        return ShadowDialog.getLatestDialog() as SureDeleteDialog
    }

    @Test
    fun messageAboutForemanRecordOpensItsDetailAndRefreshShowsNewOnes() {
        val boss = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        val id = add(worker, boss, "20240105")
        val screen = Robolectric.buildActivity(NotifyMessageActivity::class.java).setup().get()
        waitUntil { screen.ar!!.size == 1 }
        idle()
        // List positions run one ahead of the `ar` indices: position 1 is `ar[0]`, and deleting
        // position 2 removes `ar[1]`.
        val row = screen.lv_notifymessage.getChildAt(1)
        assertEquals("新记录", row.findViewById<TextView>(R.id.txt_notify_title).text)
        assertEquals("张工记了一笔借支：项目 东区，日期 20240105", row.findViewById<TextView>(R.id.txt_notify_content).text)

        screen.lv_notifymessage.performItemClick(row, 1, 0)
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(id, (intent.getSerializableExtra("model") as JiYiBiEntity).id)
        assertEquals(DetailEnums.YIJIBI_WORKER_JIEZHI, intent.getSerializableExtra("type"))
        // The detail opens as a worker's advance, with `shenhe` set because the worker did not add
        // the record.
        assertTrue(intent.getBooleanExtra("shenhe", false))

        add(worker, boss, "20240106")
        // Dragging downward from the top of the list refreshes it, which picks up the message for
        // the new record.
        drag(screen.lv_notifymessage, 50f to 100f, 50f to 200f, 50f to 300f, 50f to 400f, 50f to 400f)
        waitUntil { screen.ar!!.size == 2 }
    }

    @Test
    fun afterLoadingMoreAReturnOrADeleteReloadsTheFirstPage() {
        val boss = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        // 21 messages fill one 20-row page plus one row on the next page.
        repeat(21) { add(worker, boss, "20240105") }
        val controller = Robolectric.buildActivity(NotifyMessageActivity::class.java).setup()
        val screen = controller.get()
        fun loadMore() {
            waitUntil { screen.ar!!.size == 20 }
            // Scrolling to the end shows the footer, and tapping it loads the 21st message.
            screen.lv_notifymessage.setSelection(20)
            idle()
            find(screen.lv_notifymessage, "点击或上拉加载更多")!!.performClick()
            waitUntil { screen.ar!!.size == 21 }
            screen.lv_notifymessage.setSelection(0)
            idle()
        }
        loadMore()
        controller.pause().resume()                      // back from a message's detail
        // Resuming reloads only the first page. The reloaded list must hold 20 distinct messages,
        // not the 21 already loaded plus repeats.
        waitUntil { screen.ar!!.size != 21 }
        assertEquals(20, screen.ar!!.map { it.id }.distinct().size)
        loadMore()
        val gone = screen.ar!![1].id
        // Deleting after loading more also reloads the first page. That page again has 20 rows,
        // since 20 messages remain, and the deleted one is gone.
        swipeDelete(screen, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen.ar!!.size == 20 && screen.ar!!.none { it.id == gone } }
    }

    @Test
    fun swipeDeleteAsksFirstAndRemovesTheRowsMessage() {
        val boss = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        add(worker, boss, "20240105")
        add(worker, boss, "20240106")
        val screen = Robolectric.buildActivity(NotifyMessageActivity::class.java).setup().get()
        waitUntil { screen.ar!!.size == 2 }
        idle()
        val newer = screen.ar!![0].id

        val keep = swipeDelete(screen, 2)
        // Cancelling closes the dialog and deletes nothing on the server.
        keep.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(keep.isShowing)
        assertEquals(2, serverMessages(worker).size)

        swipeDelete(screen, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen.ar!!.size == 1 }
        assertEquals("删除成功", lastToast())
        // The list is newest first, so position 2 is the older message and only the newer one is
        // left on screen and on the server.
        assertEquals(listOf(newer), screen.ar!!.map { it.id })
        assertEquals(listOf(newer), serverMessages(worker).map { it.id })
    }
}
