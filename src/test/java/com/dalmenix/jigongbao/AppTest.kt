package com.dalmenix.jigongbao

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the tests: one replacement server per sandbox, started before the app reads its address
 * setting, and helpers that wait for answers through the app's own presenter.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Each test takes a fresh number, so records left on the shared server by earlier tests
         * never match. The numbers keep 11 digits only while the counter stays below 10000.
         */
        private val mobiles = AtomicInteger(1000)
        /**
         * Port 0 lets the system pick a free port. The property is set as the server starts,
         * before the app can read it.
         */
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("jigongbao.server", it.baseUrl) }
        }

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading the port forces the lazy start before any test builds a screen.
            server.port
        }
    }

    val app: MyApplication get() = MyApplication.instance!!

    fun newMobile(): String = "1380000" + mobiles.incrementAndGet()

    /** Idles the main looper until the condition holds; network answers arrive on io threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            // Runs callbacks posted to the main thread; the sleep below gives io threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // Reached only after 10 seconds of wall time without the condition holding.
        fail("timed out")
    }

    /** Runs one presenter call and returns the ResultEntity it reports. */
    fun call(block: (UserPrestener) -> Unit): ResultEntity {
        var result: ResultEntity? = null
        // Each report replaces the last one; the value seen when waitUntil returns is the one
        // kept.
        block(UserPrestener(Observer { _, arg -> result = arg as ResultEntity }))
        waitUntil { result != null }
        return result!!
    }

    fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as TextView?)?.text?.toString()

    /** Drags over a pull layout through these heights: DOWN at the first, MOVE through the rest, UP at the last. */
    fun pull(ptr: View, vararg ys: Float) {
        // All events share one down time, come 50 ms apart and sit at x 100. With a single height
        // only DOWN is sent.
        val t = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == ys.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100f, y, 0))
        }
    }

    /** Scrolls the list to its last row, then pulls up on its pull layout for the next page. */
    fun pullUpAtEnd(list: ListView, ptr: View = list.parent as View) {
        list.setSelection(list.adapter.count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        // A 300 px upward drag that rests at 100 before UP.
        pull(ptr, 400f, 300f, 200f, 100f, 100f)
    }

    fun grantLoginPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
    }

    /** Logs in through the server as LoginActivity does and keeps the login as its success path does. */
    fun loginAs(role: String, mobile: String = newMobile(), name: String = "老" + mobile.takeLast(2)): LoginInfo {
        grantLoginPermissions()
        call { it.By_SecurityCode_send("+86", mobile, 5, "sms_juhe", 120, null) }
        val login = call {
            // The code is read back from the server, so no SMS is needed.
            it.By_UserAccount_loginByMobile("+86", mobile, server.lastCode(mobile), null,
                    if (role == Const.WORKER) "14" else "13", null, "android", null)
        }.data as LoginInfo
        // The name is set only on the local copy, after the server has answered.
        login.realname = name
        app.mACache!!.put(Const.LOGIN_INFO, login)
        app.setLoginInfo(login)
        SPUtils.put(app, null, Const.ROLE, role)
        return login
    }
}
