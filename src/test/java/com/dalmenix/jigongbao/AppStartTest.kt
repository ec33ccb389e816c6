/*
 * Starts SplashActivity and reads which activity it launched once the main looper has run 300 ms.
 * Without a login it must open LoginActivity, whose drawn window is saved as a PNG. After loginAs
 * and clearing the in-memory login, it must open MainActivity and restore the same mobile.
 */
package com.dalmenix.jigongbao

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.dalmenix.jigongbao.activity.LoginActivity
import com.dalmenix.jigongbao.activity.SplashActivity
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command: the splash routes by the cached login after its delay.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    private fun routeFromSplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the looper clock by 300 ms, so a route is only started if the splash delay is no
        // longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun splashOpensLoginWithoutCachedLoginAndShowsIt() {
        assertEquals(LoginActivity::class.java.name, routeFromSplash())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val decor: View = login.window.decorView
        // GraphicsMode NATIVE lets this draw real pixels, into a bitmap sized to the laid-out
        // decor view.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/start-screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("App started: SplashActivity -> LoginActivity against " + Const.API_URL + " (picture: target/start-screen.png)")
    }

    @Test
    fun splashRestoresCachedLoginAndOpensMain() {
        val login = loginAs(Const.WORKER)
        // Only the in-memory login is cleared, so the splash must restore it from what loginAs
        // cached.
        app.setLoginInfo(null)
        assertEquals(MainActivity::class.java.name, routeFromSplash())
        assertEquals(login.mobile, app.loginInfo!!.mobile)
    }
}
