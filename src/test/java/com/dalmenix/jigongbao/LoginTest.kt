/*
 * Tests the login screen in Robolectric against the test server. The SMS code is sent, the
 * 60-second resend countdown runs, and login succeeds as a worker through the button or as a
 * foreman through the link. Each path must open `MainActivity`, store the role in shared
 * preferences, and put the `LoginInfo` both in the cache and on the application. Input checks made
 * on the screen and a wrong code refused by the server must leave the user on the login screen
 * with nothing stored.
 */
package com.dalmenix.jigongbao

import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.EditText
import com.dalmenix.jigongbao.activity.LoginActivity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The login screen sends the SMS code and logs in as worker (button) or foreman (link). */
class LoginTest : AppTest() {

    /**
     * Permissions and a device id are set up before the activity is built, because the screen
     * reads them as it starts. The mobile and code fields are then filled.
     */
    private fun screen(mobile: String = "", code: String = ""): LoginActivity {
        grantLoginPermissions()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDeviceId("867530900000001")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_login_mobile).setText(mobile)
        login.findViewById<EditText>(R.id.edit_login_code).setText(code)
        return login
    }

    /**
     * Sends a code through the server API instead of the screen, then reads the code the test
     * server recorded for that number.
     */
    private fun codeFor(mobile: String): String {
        call { it.By_SecurityCode_send("+86", mobile, 5, "sms_juhe", 120, null) }
        return server.lastCode(mobile)
    }

    @Test
    fun workerSendsCodeWaitsCountdownAndLogsIn() {
        val mobile = newMobile()
        val login = screen(mobile)
        login.txt_send_code!!.performClick()
        // The countdown label appears only after the server accepts the send request, which is why
        // the test waits for it. During the countdown the button cannot be clicked.
        waitUntil { login.txt_send_code!!.text.toString() == "60秒后重发" }
        assertFalse(login.txt_send_code!!.isClickable)
        // After 60 seconds of main-looper time the countdown has run out and the button offers
        // 重新获取.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", login.txt_send_code!!.text.toString())

        login.findViewById<EditText>(R.id.edit_login_code).setText(server.lastCode(mobile))
        login.btn_login_by_worker!!.performClick()
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(Const.WORKER, SPUtils.getSp(Const.ROLE))
        assertEquals(mobile, (app.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo).mobile)
        assertEquals(mobile, app.loginInfo!!.mobile)
    }

    @Test
    fun foremanLinkStoresForemanRole() {
        val mobile = newMobile()
        val login = screen(mobile, codeFor(mobile))
        login.txt_login_by_forceman!!.performClick()
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(Const.FORCEMAN, SPUtils.getSp(Const.ROLE))
        assertEquals(mobile, (app.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo).mobile)
    }

    @Test
    fun emptyOrShortNumberAndEmptyCodeAreRefusedOnTheScreen() {
        val login = screen()
        login.txt_send_code!!.performClick()
        assertEquals("手机号码为空", lastToast())
        login.btn_login_by_worker!!.performClick()
        assertEquals("手机号码为空", lastToast())
        login.findViewById<EditText>(R.id.edit_login_mobile).setText("1380000")
        login.txt_send_code!!.performClick()
        assertEquals("手机号码有误", lastToast())
        login.findViewById<EditText>(R.id.edit_login_mobile).setText(newMobile())
        login.btn_login_by_worker!!.performClick()
        assertEquals("验证码为空", lastToast())
        // Refused input must not start the countdown. One second later the label is still the
        // initial 获取验证码.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("获取验证码", login.txt_send_code!!.text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongCodeShowsServerRefusalAndStays() {
        val mobile = newMobile()
        // The real code plus one, wrapped to six digits, is always a different code. For example
        // "999999" becomes 1000000 % 1000000 = 0, which pads to "000000".
        val wrong = ((codeFor(mobile).toInt() + 1) % 1000000).toString().padStart(6, '0')
        val login = screen(mobile, wrong)
        login.btn_login_by_worker!!.performClick()
        waitUntil { lastToast() == "验证码错误" }
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        // The refusal arrives asynchronously as a toast, and no login info may be cached.
        assertNull(app.mACache!!.getAsObject(Const.LOGIN_INFO))
    }
}
