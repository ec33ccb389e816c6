/*
 * Checks that the three bottom tabs of `MainActivity` show only the fragment of the tapped tab and
 * colour only that tab blue. `tap` checks both conditions after every tap, comparing each tab and
 * each `BaseFragment` in the fragment manager against what is expected. The tests also cover
 * restoring the login from the cache, and recreating the activity without getting duplicate
 * fragments.
 */
package com.dalmenix.jigongbao

import android.os.Looper
import android.widget.TextView
import com.dalmenix.jigongbao.base.BaseFragment
import com.dalmenix.jigongbao.fragments.AccountBookFragment
import com.dalmenix.jigongbao.fragments.IndexFragment
import com.dalmenix.jigongbao.fragments.MeFragment
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main tabs show one fragment at a time and colour the tapped tab. */
class MainTabsTest : AppTest() {

    /**
     * The tap takes effect only after the main looper runs the fragment transaction.
     */
    private fun tap(main: MainActivity, tab: TextView, shown: Class<*>) {
        tab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val blue = main.resources.getColor(R.color.main_blue)
        for (t in listOf(main.btn_index!!, main.btn_second!!, main.btn_third!!)) {
            // The tapped tab is blue and every other tab is not.
            assertEquals(t == tab, t.currentTextColor == blue)
        }
        for (f in main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>()) {
            // The fragment's class name is the assertion message. Only fragments of the expected
            // class may be visible.
            assertEquals(f.javaClass.simpleName, shown.isInstance(f), f.isVisible)
        }
    }

    @Test
    fun tabsShowTheirFragmentAndHideTheOthers() {
        val login = loginAs(Const.WORKER)
        // The login is cleared from the application, so `MainActivity` must read it back from the
        // cache, which the next assertion checks.
        app.setLoginInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(login.mobile, app.loginInfo!!.mobile)
        tap(main, main.btn_second!!, AccountBookFragment::class.java)
        tap(main, main.btn_third!!, MeFragment::class.java)
        // Each fragment is added once, on its first tap, and later taps only show or hide it.
        // After visiting all three there are exactly 3.
        assertEquals(3, main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().size)
        tap(main, main.btn_index!!, IndexFragment::class.java)
    }

    @Test
    fun recreatedMainTakesUpItsRestoredTabs() {
        loginAs(Const.WORKER)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(controller.get(), controller.get().btn_third!!, MeFragment::class.java)
        val main = controller.recreate().get()           // rotation or a restored process
        tap(main, main.btn_third!!, MeFragment::class.java)
        // After recreation the restored fragments are reused. Only the index and 我的 fragments
        // exist (2), with no second copy of the 我的 fragment.
        assertEquals(2, main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().size)
    }
}
