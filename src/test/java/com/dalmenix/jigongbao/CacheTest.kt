/*
 * Checks that answers fetched while online are replayed when the network is gone. The foreman adds
 * records and the worker queries them online, which fills the cache. networkOff then removes the
 * active network, so the same queries must return the stored copies. A query that was never
 * fetched online has no copy and reports a network error. With paged queries, only the page that
 * was fetched is replaced in the cache.
 */
package com.dalmenix.jigongbao

import android.net.ConnectivityManager
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.bean.NotifyMessageBean
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** CacheInterceptor keeps cacheable answers in DBManager and serves them without network. */
class CacheTest : AppTest() {

    /** The foreman enters a 借支 for the worker: a message and an audit record for the worker. */
    private fun foremanAdds(foreman: LoginInfo, worker: LoginInfo, project: String) = call {
        // The record's uid is the foreman's, and the money 5000.0 is in hundredths, as the other
        // tests show.
        it.By_JgbRecord_add("00S002004", foreman.uid.toString(), worker.mobile, "", foreman.mobile, "",
                project, "", "", "20240105", 5000.0, -1.0, -1, -1.0, null, null, null)
    }

    /**
     * Returns only the message ids, so online and offline lists can be compared by value.
     */
    private fun messages(worker: LoginInfo) =
            (call { it.By_Message_query(worker.uid.toString(), -1, 1, 10, null) }.data as List<*>)
                    .map { (it as NotifyMessageBean).id }

    private fun auditPage(worker: LoginInfo, page: Int) = call {
        it.By_JgbRecord_queryAuditRecordForWorker(worker.uid.toString(), worker.mobile, page, 1, null)
    }.let { assertEquals(UserPrestener.By_JgbRecord_queryAuditRecordForWorker_Success, it.eventType); it.data as JiYiBiBean }
            .list.map { it.project_title }

    private fun dayList(worker: LoginInfo) = call {   // sends no uid
        it.By_JgbRecord_queryWorker(null, null, worker.mobile, "20240105", 1, Const.pageSize, null)
    }.let { assertEquals(UserPrestener.By_JgbRecord_queryWorker_Success, it.eventType); it.data as JiYiBiBean }
            .list.map { it.project_title }

    /**
     * Clearing the active network info makes the app see no connection, so each query after this
     * is answered from the cache.
     */
    private fun networkOff() =
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun offlineQueryAnswersTheLastCachedCopy() {
        val foreman = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        foremanAdds(foreman, worker, "一号楼")
        assertEquals(1, messages(worker).size)
        foremanAdds(foreman, worker, "二号楼")
        val online = messages(worker)
        assertEquals(2, online.size)
        val day = dayList(worker)
        assertEquals(listOf("二号楼", "一号楼"), day)
        // This third record exists only on the server: the cached copies were stored when there
        // were two.
        foremanAdds(foreman, worker, "三号楼")

        networkOff()
        assertEquals(online, messages(worker))           // the replaced copy, not the server's three
        assertEquals(day, dayList(worker))               // a call without uid, by its type
        assertTrue(call { it.By_Message_unreadCount(worker.uid.toString(), null) }.msg.startsWith("网络错误"))   // never fetched
    }

    @Test
    fun pagedCacheReplacesOnlyTheFetchedPage() {
        val foreman = loginAs(Const.FORCEMAN)
        val worker = loginAs(Const.WORKER)
        foremanAdds(foreman, worker, "一号楼")
        // Each page holds one record here, as the empty page 2 shows.
        assertEquals(listOf("一号楼"), auditPage(worker, 1))
        assertEquals(listOf<String>(), auditPage(worker, 2))
        foremanAdds(foreman, worker, "二号楼")             // newest first: page 2 now holds 一号楼
        assertEquals(listOf("一号楼"), auditPage(worker, 2))

        networkOff()
        // Page 1 was last fetched before 二号楼 existed, so its cached copy still holds 一号楼.
        assertEquals(listOf("一号楼"), auditPage(worker, 1))  // page 1 kept as fetched
        assertEquals(listOf("一号楼"), auditPage(worker, 2))  // page 2 replaced
    }
}
