/*
 * Tests the network layer against TestServer, which is started once for the whole class. withData
 * swaps one value in the server's data and always puts the old value back. request turns an
 * OnRetrofitResultListener into an Outcome and waits until at least one callback has arrived. The
 * tests cover the start requests (login, upgrade, notice and limited mode) and search and ranking
 * replies. They also cover token rejection with a single retry, a request made with no network,
 * and the storing of the ad configuration.
 */
package com.taldazo.note18.network

import android.os.Looper
import app.util.AppSettings
import app.viewmodel.MainViewModel
import app.viewmodel.OverseasDramasViewModel
import app.viewmodel.SearchViewModel
import app.viewmodel.VideoDetailViewModel
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.OpenActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.response.RankingResponse
import com.taldazo.note18.useNetwork
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The network layer against the stand-in server: the start, the envelope, 444 and error replies. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * All tests share one server, which is why every change to its data must be undone.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    /** Runs [block] with the server's data at [path] set to [json], then puts the old value back. */
    private fun <T> withData(path: String, json: String, block: () -> T): T {
        // setData returns the previous value. The finally block restores it even when the block
        // throws, so a changed value never reaches a later test.
        val old = TestServer.server.setData(path, json)
        try {
            return block()
        } finally {
            TestServer.server.setData(path, old)
        }
    }

    /** What one request's callbacks received: the success value or the failure message. */
    private class Outcome<T>(var value: T? = null, var failure: String? = null, var calls: Int = 0)

    /**
     * calls counts both callbacks together. The wait ends at the first one, but later callbacks
     * still update the Outcome, so a test can assert that exactly one arrived.
     */
    private fun <T> request(what: String, start: (OnRetrofitResultListener<T>) -> Unit): Outcome<T> {
        val outcome = Outcome<T>()
        start(object : OnRetrofitResultListener<T> {
            override fun onSuccess(t: T) {
                outcome.value = t
                outcome.calls++
            }

            override fun onFailed(message: String) {
                outcome.failure = message
                outcome.calls++
            }
        })
        waitUntil(what) { outcome.calls > 0 }
        return outcome
    }

    private fun ranking(id: Int) = request<RankingResponse.RankTabModel>("ranking $id") { l ->
        OverseasDramasViewModel().getRankingNavDetailList(id, l::onSuccess, l::onFailed)
    }

    /** The upgrade title and the notice version the start received. */
    private class Start(val update: String?, val notice: Long?)

    /**
     * Only the upgrade title and the notice version are kept. value!! fails the test if the start
     * reports a failure instead.
     */
    private fun start(): Start = request<Start>("the start requests") { l ->
        MainViewModel().doHttpMain({ _, _, update, notice -> l.onSuccess(Start(update?.title, notice?.version)) }, l::onFailed)
    }.value!!

    @Test
    fun startLogsInAndTakesLimitUpgradeAndNotice() {
        // The start begins with an empty token; afterwards a stored token of at least 32
        // characters is expected.
        AppSettings.getInstance().setToken("")
        AppSettings.getInstance().setLocationDenied() // as OpenActivity does
        val upgrade = withData("appVersion", "101") { start() }
        assertTrue(AppSettings.getInstance().getToken2().length >= 32)
        assertEquals("发现新版本", upgrade.update)
        assertNull(upgrade.notice)
        // This second start runs on the server's own data again: there is no upgrade, the notice
        // version is 1 and limit level 1 is stored.
        val normal = start()
        assertFalse(BaseApplication.limitedMode)
        assertEquals(1, ExchangeRoomUtils.getInstance().limitDao().query()!!.limit.lv)
        assertNull(normal.update)
        assertEquals(1L, normal.notice) // the notice version of the server's data
        // abc 0 from the server: restricted mode, which asks neither upgrade nor notice.
        val restricted = withData("limit.abc", "0") { start() }
        assertTrue(BaseApplication.limitedMode)
        assertNull(restricted.notice)
    }

    @Test
    fun envelopeRoundTripsAndAnErrorReplyReachesOnlyTheFailure() {
        AppSettings.getInstance().setLocationDenied() // so a search first asks trans/check
        fun search(text: String) = request<Pair<Boolean, List<String?>>>("the search") { l ->
            SearchViewModel().getSearchResult(text, 1, { l.onSuccess(it.verifyApp to it.results.orEmpty().map { v -> v.name }) }, l::onFailed)
        }.value!!
        // The names are compared as a set, so the order of results does not matter. verifyApp is
        // false for an ordinary word.
        assertEquals(false to setOf("云上灯塔", "老街的灯"), search("灯").let { it.first to it.second.toSet() })
        assertTrue(search("芝麻开门").first) // an unlock word of the server's data
        val missing = ranking(999)
        // The real sleep gives background threads time, and idling the main looper runs anything
        // they posted, before calls is checked to be 1.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // room for a second callback
        assertEquals("榜单不存在", missing.failure)
        assertNull(missing.value)
        assertEquals(1, missing.calls)
    }

    @Test
    fun aRejectedTokenLeadsToOneNewLoginAndOneRetry() {
        // This token has the length of a real one and an expiry an hour ahead. The client
        // therefore sends it as it is, and only the server's rejection can lead to the new login.
        val unknown = "x".repeat(32)
        fun useUnknownToken() = AppSettings.getInstance().run {
            setToken(unknown)
            setTokenExpireTime(System.currentTimeMillis() + 3_600_000)
        }
        useUnknownToken()
        assertTrue(ranking(1).value!!.videos!!.isNotEmpty())
        // After the success the stored token has been replaced.
        assertNotEquals(unknown, AppSettings.getInstance().getToken2())
        // Tokens that expire at once: the retry is rejected too and ends in failure, not in a loop.
        withData("app.tokenSeconds", "0") {
            useUnknownToken()
            // One callback, a failure with no value: the rejected retry ends the request.
            assertEquals(1, ranking(1).also { assertNull(it.value) }.calls)
            useUnknownToken()
            // The detail request takes the listener directly and must end in failure the same way.
            val detail = request<CommonVideoEntity>("the detail") { VideoDetailViewModel().getVideoDetail(101, it) }
            assertNull(detail.value)
        }
    }

    @Test
    fun withoutANetworkARequestFailsWithoutReachingTheServer() {
        assertTrue(ranking(1).value!!.videos!!.isNotEmpty()) // a valid token, so only the ranking goes out
        useNetwork(null)
        // Hits are counted before and after the offline request; equal counts show that it never
        // went out.
        val asked = TestServer.server.hits("/ctaid/user/ranking/list/1.do")
        assertNull(ranking(1).value)
        assertEquals(asked, TestServer.server.hits("/ctaid/user/ranking/list/1.do"))
    }

    @Test
    fun theStartStoresTheServersAdConfiguration() {
        // The table is emptied first, so every row counted afterwards comes from this start.
        AdRoomUtils.getInstance().adDao().deleteAll()
        val open = Robolectric.buildActivity(OpenActivity::class.java).setup().get()
        waitUntil("OpenActivity to move on") { shadowOf(open).nextStartedActivity != null }
        val ads = AdRoomUtils.getInstance().adDao().queryList().associateBy { it.adId }
        // associateBy keys the rows by adId, so ten entries also means ten distinct ids.
        assertEquals(10, ads.size)
        assertEquals(11, ads[1100000001L]!!.adType)
        assertEquals(5, ads[1100000001L]!!.countDown)
        assertEquals("splash", ads[1100000001L]!!.adInfo.single().ad_position)
        assertEquals(3, ads[1100000003L]!!.adType)
    }
}
