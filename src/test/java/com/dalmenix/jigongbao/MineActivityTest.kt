/*
 * Tests the profile screen `MineActivity`. Nickname, name, sex and birthday edits survive a pause
 * and resume, and saving writes them to the server, the cache and the application. Fields the
 * server leaves null are shown empty and saved. The hometown chain runs province, city, then area,
 * where `pick` walks `ProvinceActivity` one level at a time. An avatar picked from the gallery is
 * compressed and uploaded. Logout clears the stored login and role and closes the open screens.
 */
package com.dalmenix.jigongbao

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalmenix.jigongbao.activity.LoginActivity
import com.dalmenix.jigongbao.activity.MineActivity
import com.dalmenix.jigongbao.activity.ProvinceActivity
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.bean.CitysBean
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.SPUtils
import com.yancy.gallerypick.activity.GalleryPickActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration

/** The profile screen's fields, save, hometown chain, avatar and logout. */
class MineActivityTest : AppTest() {

    /**
     * Returns the controller, not the activity, so tests can pause, resume or reach the activity.
     */
    private fun open() = Robolectric.buildActivity(MineActivity::class.java).setup()

    private fun text(mine: MineActivity, id: Int) = mine.findViewById<TextView>(id).text.toString()

    /**
     * Dialog callbacks and postings are run by advancing the main looper one second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun editedProfileIsSavedOnServerAndInCache() {
        val login = loginAs(Const.WORKER)
        val controller = open()
        val mine = controller.get()
        assertEquals(login.mobile, text(mine, R.id.et_nickname_value))
        assertEquals(login.realname, text(mine, R.id.et_name_value))
        // The test server's default sex is 0, which the screen shows as 女.
        assertEquals("女", text(mine, R.id.tv_sex_value))           // server's sex 0
        mine.findViewById<TextView>(R.id.et_nickname_value).text = "小王"
        mine.findViewById<TextView>(R.id.et_name_value).text = "王五"

        mine.re_sex!!.performClick()
        val sexDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 is 男, and it is applied only when the positive button is pressed. It is saved as
        // sex 1.
        sexDialog.listView.performItemClick(null, 0, 0)
        sexDialog.getButton(BUTTON_POSITIVE).performClick().also { idle() }
        assertEquals("男", text(mine, R.id.tv_sex_value))
        mine.re_birth!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 4 is May because `DatePicker` months start at 0, so the label reads "1990-5-6".
        picker.updateDate(1990, 4, 6)
        picker.getButton(BUTTON_POSITIVE).performClick().also { idle() }
        assertEquals("1990-5-6", text(mine, R.id.tv_birth_value))
        // Returning from another screen must not overwrite unsaved edits with the login info.
        controller.pause().resume()                      // back from the hometown chain or the picker
        assertEquals("小王", text(mine, R.id.et_nickname_value))

        mine.tv_actionbar_right!!.performClick()
        waitUntil { mine.isFinishing }
        // The birthday is stored as whole seconds since the epoch at local midnight of the default
        // time zone, which is the same value `SimpleDateFormat` gives here.
        val birthday = (SimpleDateFormat("yyyy-MM-dd").parse("1990-05-06").time / 1000).toInt()
        val kept = listOf(app.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo, app.loginInfo!!)
        call { it.By_SecurityCode_send("+86", login.mobile, 5, "sms_juhe", 120, null) }
        // Logging in again returns the server's copy of the profile. All three copies (cache,
        // application and server) must then agree.
        val again = call { it.By_UserAccount_loginByMobile("+86", login.mobile, server.lastCode(login.mobile!!), null, "14", null, "android", null) }
        for (info in kept + (again.data as LoginInfo)) {
            assertEquals("小王", info.nickname)
            assertEquals("王五", info.realname)
            assertEquals(1, info.sex)
            assertEquals(birthday, info.birthday)
        }
    }

    @Test
    fun profileWithoutBirthdayOrNationShowsEmptyFieldsAndSaves() {
        val login = loginAs(Const.WORKER)
        // This changes the same `LoginInfo` object the screen reads, so the screen opens with no
        // birthday and no nation.
        login.birthday = null
        login.nation = null
        val mine = open().get()
        assertEquals("", text(mine, R.id.tv_minzu_value))
        mine.findViewById<TextView>(R.id.tv_gongling_value).text = ""
        mine.tv_actionbar_right!!.performClick()
        waitUntil { mine.isFinishing }
        val saved = app.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo
        // An empty working-years field is saved as 0, the null nation as "", and the birthday
        // stays null.
        assertEquals(listOf(null, "", 0), listOf(saved.birthday, saved.nation, saved.working_years))
    }

    /** Walks ProvinceActivity from the intent to the row named [name]; returns the next level's intent. */
    private fun pick(intent: Intent, name: String): Intent? {
        val screen = Robolectric.buildActivity(ProvinceActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.city_listview)
        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as CitysBean }
        // The row may match on province, city or area name. If no row matches, `indexOfFirst`
        // gives -1.
        list.performItemClick(null, rows.indexOfFirst { name in listOf(it.province, it.cityName, it.areaName) }, 0)
        idle()
        assertTrue(screen.isFinishing)
        // A level that continues starts the next `ProvinceActivity` and finishes itself. At the
        // last level there is no next intent, so the result is null.
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun hometownChainSkipsPlaceholderCity() {
        loginAs(Const.WORKER)
        val controller = open()
        val mine = controller.get()
        mine.re_hometown!!.performClick()
        val provinces = shadowOf(mine).nextStartedActivity
        assertEquals("province", provinces.getStringExtra("type"))

        val cities = pick(provinces, "北京市")!!
        assertEquals("city", cities.getStringExtra("type"))
        // For 北京市 the city level only offers 市辖区. That name is left out of the hometown, which
        // becomes 北京市东城区.
        assertNull(pick(pick(cities, "市辖区")!!, "东城区"))
        assertEquals("北京市东城区", mine.loginInfo!!.hometown)
        controller.pause().resume()
        assertEquals("北京市东城区", text(mine, R.id.tv_hometown_value))
        // The city data comes from a database copy that the app creates at start, and that copy
        // can be opened.
        assertTrue(MyApplication.cityDBManager!!.openDateBase().isOpen)   // the copy made at start is opened

        // The same province intent is used again, so a second pick replaces the hometown.
        pick(pick(pick(provinces, "广东省")!!, "广州市")!!, "天河区")
        assertEquals("广东省广州市天河区", mine.loginInfo!!.hometown)
    }

    @Test
    fun pickedAvatarIsCompressedUploadedAndServed() {
        val login = loginAs(Const.WORKER)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // A 40×30 PNG is written to the public pictures folder so the gallery lists it by file
        // name.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "me.png").outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val mine = open().get()
        mine.re_head!!.performClick()
        val opened = shadowOf(mine).nextStartedActivity
        assertEquals(GalleryPickActivity::class.java.name, opened.component!!.className)
        val gallery = Robolectric.buildActivity(GalleryPickActivity::class.java, opened).setup().get()
        // The list is found by its place in the gallery layout: the second child of the content
        // root's first child.
        val list = (gallery.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ListView
        list.performItemClick(null, (0 until list.adapter.count).indexOfFirst { list.adapter.getItem(it) == "me.png" }, 0)
        waitUntil { lastToast() == "上传成功" }

        val served = URL(Const.avatar + login.uid).openConnection() as HttpURLConnection
        assertEquals(200, served.responseCode)
        // The server must return exactly the bytes of the compressed file, `compress_me.jpg` in
        // the cache dir, and not the original PNG.
        assertArrayEquals(File(app.cacheDir, "compress_me.jpg").readBytes(), served.inputStream.readBytes())
    }

    @Test
    fun logoutClearsLoginClosesScreensAndOpensLogin() {
        loginAs(Const.WORKER)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = open().get()
        mine.btn_exit_login!!.performClick()
        // Logout removes the stored role and the cached login. It finishes both `MainActivity` and
        // the profile screen and starts `LoginActivity`.
        assertNull(SPUtils.getSp(Const.ROLE))
        assertNull(app.mACache!!.getAsObject(Const.LOGIN_INFO))
        assertTrue(main.isFinishing && mine.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
    }
}
