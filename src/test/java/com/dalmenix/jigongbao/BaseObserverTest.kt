/*
 * Checks, through the stub server, which login codes the app accepts or refuses, and how
 * BaseObserver turns failures into ResultEntity values. The login test sends codes with sendCode,
 * logs in with login, and reads the results through AppTest.call. The observer test drives a
 * BaseObserver by hand with thrown exceptions and with answers built by answer, and collects what
 * reaches its listener.
 */
package com.dalmenix.jigongbao

import android.app.Activity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.retrofit.base.BaseObserver
import com.dalmenix.jigongbao.retrofit.base.BaseResponse
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.retrofit.util.ResponseListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** BaseObserver's fail paths, and the login code rules as the app sees them. */
class BaseObserverTest : AppTest() {

    /**
     * The do-while sends again while the server's latest code still equals notLike, so two codes
     * in one test can never match. With notLike null it repeats only while no code is recorded,
     * which is why the final !! holds.
     */
    private fun sendCode(mobile: String, notLike: String? = null): String {
        do call { it.By_SecurityCode_send("+86", mobile, 5, "sms_juhe", 120, null) }
        while (server.lastCode(mobile) == notLike)
        return server.lastCode(mobile)!!
    }

    private fun login(mobile: String, code: String, role: String) = call {
        it.By_UserAccount_loginByMobile("+86", mobile, code, null, role, null, "android", null)
    }

    @Test
    fun refusedLoginsReachFailWithServerMessageAndFirstRoleIsKept() {
        val mobile = newMobile()
        val other = newMobile()
        val first = sendCode(mobile)
        val last = sendCode(mobile, notLike = first)
        val othersCode = sendCode(other, notLike = last)
        // One more than the valid code, wrapped to six digits (for example 999999 becomes 000000),
        // so it never equals last.
        val wrong = String.format("%06d", (last.toInt() + 1) % 1000000)
        // Three refused cases: a wrong code, a code sent to another number, and an older code that
        // a later send replaced.
        for (code in listOf(wrong, othersCode, first)) {
            val refused = login(mobile, code, "14")
            assertEquals(-1, refused.code)
            assertEquals("验证码错误", refused.msg)
            assertEquals(UserPrestener.By_UserAccount_loginByMobile_Fail, refused.eventType)
        }
        val worker = login(mobile, last, "14").data as LoginInfo
        assertEquals(mobile, worker.mobile)
        assertEquals(listOf("14"), worker.getRoles())
        // A second login asking for role 13 returns the same uid and keeps the first role, 14.
        val again = login(mobile, last, "13").data as LoginInfo
        assertEquals(worker.uid, again.uid)
        assertEquals(listOf("14"), again.getRoles())
    }

    /** An accepted answer ("T") whose body is this text, encoded as the server does. */
    private fun answer(body: String): BaseResponse<String> {
        val b64 = java.util.Base64.getEncoder()
        // The body is Base64-encoded twice: encode gives encoded bytes, and encodeToString encodes
        // those bytes again.
        val data = b64.encodeToString(b64.encode(body.toByteArray()))
        @Suppress("UNCHECKED_CAST")
        return com.google.gson.Gson().fromJson("{\"type\":\"T\",\"data\":\"$data\"}", BaseResponse::class.java) as BaseResponse<String>
    }

    @Test
    fun transportErrorsAndRefusingAnswersBecomeReadableFailures() {
        val failed = ArrayList<ResultEntity>()
        // success throws, so any answer that reaches success fails the test.
        val observer = BaseObserver<BaseResponse<String>>(null, object : ResponseListener {
            override fun success(resultEntity: ResultEntity) = throw AssertionError("no success")
            override fun fail(resultEntity: ResultEntity) { failed.add(resultEntity) }
        }).showLoadingDialog(true, Robolectric.buildActivity(Activity::class.java).get())
        observer.onError(ConnectException("refused"))
        observer.onError(UnknownHostException("api"))
        observer.onError(SocketTimeoutException("slow"))
        // Each transport error becomes code -1, with a readable prefix followed by the exception's
        // own message.
        assertEquals(listOf("连接失败refused", "没有联网哦api", "连接超时slow"), failed.map { it.msg })
        assertTrue(failed.all { it.code == -1 })
        observer.onNext(answer("{\"code\":3,\"msg\":\"余额不足\",\"data\":\"\",\"notify_id\":0}"))
        observer.onNext(answer("not json"))
        observer.onCompleted()
        // A refusing answer keeps the server's code and msg, a body that is not JSON becomes -1
        // with a null msg, and onCompleted adds nothing.
        assertEquals(listOf(3 to "余额不足", -1 to null), failed.drop(3).map { it.code to it.msg })
    }
}
