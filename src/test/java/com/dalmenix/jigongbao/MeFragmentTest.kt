/*
 * Checks the 我的 tab after the profile is changed on the server. It shows the new nickname and
 * signature, and each entry opens its target: settings, feedback with its title, the share popup
 * (closed by choosing 微信), and the help centre `WebActivity`. That last screen shows its title and
 * loads `Const.WEB_HELP_CENTER`.
 */
package com.dalmenix.jigongbao

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dalmenix.jigongbao.activity.AdviceActivity
import com.dalmenix.jigongbao.activity.MineActivity
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The 我的 tab shows the login's profile and leads to settings, feedback, sharing and help. */
class MeFragmentTest : AppTest() {

    @Test
    fun meTabShowsProfileAndOpensItsEntries() {
        val mobile = newMobile()
        val uid = loginAs(Const.WORKER, mobile).uid.toString()
        // Sets nickname 砌墙王 and signature 干活不偷懒 on the server, leaving most other fields null.
        call { it.By_UserProfile_update(uid, "砌墙王", "干活不偷懒", 1, null, null, 1, null, null, null, null, null, 3, 1, null) }
        // A second login with the same mobile fetches the updated profile, so the tab reads the
        // new values.
        loginAs(Const.WORKER, mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btn_third!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("砌墙王", main.findViewById<TextView>(R.id.txt_username).text)
        assertEquals("干活不偷懒", main.findViewById<TextView>(R.id.txt_sign).text)

        main.findViewById<View>(R.id.re_setting).performClick()
        assertEquals(MineActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.re_suggestion).performClick()
        val advice = shadowOf(main).nextStartedActivity
        assertEquals(AdviceActivity::class.java.name, advice.component!!.className)
        assertEquals("意见反馈", advice.getStringExtra("title"))

        main.findViewById<View>(R.id.re_recommend).performClick()
        // Sharing opens a popup window instead of an activity. Tapping 微信 must close it.
        val pop = shadowOf(app).latestPopupWindow
        assertTrue(pop.isShowing)
        pop.contentView.findViewById<TextView>(R.id.txt_weixin).performClick()
        assertFalse(pop.isShowing)

        main.findViewById<View>(R.id.re_help_center).performClick()
        val help = shadowOf(main).nextStartedActivity
        assertEquals(Const.WEB_HELP_CENTER, help.getStringExtra("url"))
        // The help intent is passed to a real `WebActivity`, which must show the title and load
        // the same URL it was given.
        val web = Robolectric.buildActivity(WebActivity::class.java, help).setup().get()
        assertEquals("帮助中心", web.findViewById<TextView>(R.id.tv_actionbar_title).text)
        assertEquals(Const.WEB_HELP_CENTER, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
