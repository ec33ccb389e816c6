/*
 * Runs AdviceActivity as a logged-in worker and presses its submit button three times: with no
 * text, with 251 characters and with 250 characters. The first two must show their toasts, keep
 * the screen open and store nothing, measured against the server's list size taken beforehand. The
 * last must close the screen and leave a stored entry with that text and the user's uid as a
 * string.
 */
package com.dalmenix.jigongbao

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.dalmenix.jigongbao.activity.AdviceActivity
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The feedback screen checks the text, submits it to the server and closes. */
class AdviceTest : AppTest() {

    /** What the server stored (its feedback list has no query call). */
    @Suppress("UNCHECKED_CAST")
    private fun stored() = server.javaClass.getDeclaredField("suggestions")
            .apply { isAccessible = true }.get(server) as List<Map<String, Any?>>

    @Test
    fun checksTextThenSubmitsAndCloses() {
        val login = loginAs(Const.WORKER)
        val opened = Intent(app, AdviceActivity::class.java).putExtra("title", "意见反馈")   // as MeFragment
        val screen = Robolectric.buildActivity(AdviceActivity::class.java, opened).setup().get()
        val box = screen.findViewById<EditText>(R.id.ed_advice)
        val form = box.parent as ViewGroup
        // The submit button is the first Button among the text box's siblings, found without an
        // id.
        val submit = (0 until form.childCount).map { form.getChildAt(it) }.first { it is Button }
        val before = stored().size

        submit.performClick()
        assertEquals("请填写建议后再提交哦!", lastToast())
        box.setText("好".repeat(251))
        submit.performClick()
        assertEquals("字数不能超过250个字哦!", lastToast())
        assertFalse(screen.isFinishing)
        assertEquals(before, stored().size)

        // Exactly 250 characters, starting with the mobile, so the stored text belongs to this
        // login.
        val advice = login.mobile + "好".repeat(250 - login.mobile!!.length)   // 250 is allowed
        box.setText(advice)
        submit.performClick()
        waitUntil { screen.isFinishing }
        assertEquals("提交成功", lastToast())
        assertTrue(stored().any { it["suggest_content"] == advice && it["uid"] == login.uid.toString() })
    }
}
