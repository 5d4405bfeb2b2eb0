/*
 * Robolectric tests that start the app from the launcher against TestServer and check
 * MainActivity's tabs, the home feed's genre tabs, paging, banner and topic, the notice dialog and
 * unread badge, the upgrade dialog and forced upgrade page, the Me grid, restricted mode and the
 * notification permission request. A test that needs a different server answer swaps a data entry
 * with replaceData, keeping the old value it returns, and restores it in finally together with any
 * AppSettings or BaseApplication values it changed, because the server, the database and the
 * settings outlive a single test. The local waitFor polls through waitUntil until a lookup is
 * non-null and returns that value.
 */
package com.taldazo.note18.home

import android.Manifest.permission.POST_NOTIFICATIONS
import app.util.AppSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.CommonProblemActivity
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.FavoriteActivity
import com.taldazo.note18.HistoryActivity
import com.taldazo.note18.MainActivity
import com.taldazo.note18.R
import com.taldazo.note18.SearchActivity
import com.taldazo.note18.SettingActivity
import com.taldazo.note18.SpecialTopicActivity
import com.taldazo.note18.SuggestActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.UpgradeActivity
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.HomeTabAdapter
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.fragment.HomeFragment
import com.taldazo.note18.fragment.MeFragment
import com.taldazo.note18.network.response.RestartAppEvent
import com.taldazo.note18.startFromLauncher
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** MainActivity's tabs and the home feed, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Runs once per class before any test; tests that need the server object for
            // replaceData call start() again.
            TestServer.start()
        }
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
     * default is the position, so tab 1's page is "f1"; the result is null until that page and its
     * view exist.
     */
    private fun homeTab(home: HomeFragment, position: Int): RecyclerView? =
        home.childFragmentManager.findFragmentByTag("f$position")?.view?.findViewById(R.id.u0)

    /**
     * Reads the adapter data rather than the views, so rows scrolled off screen still count; items
     * without a name are dropped, and there is an empty list while the recycler or its adapter is
     * missing.
     */
    private fun rows(recycler: RecyclerView?): List<String> =
        (recycler?.adapter as? HomeTabAdapter)?.data?.mapNotNull { it.name } ?: emptyList()

    @Test
    fun homeFeedTabsPagesBannerAndTopic() {
        val main = startFromLauncher(tabs = false)
        waitUntil("the four main tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 4 }
        // single() fails the test unless exactly one HomeFragment is attached.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val genres = home.requireView().findViewById<TabLayout>(R.id.y3)
        waitUntil("the genre tabs") { genres.tabCount == 5 }
        // homeTab is evaluated again on each poll, because page 0's fragment may not exist when
        // the wait begins.
        waitUntil("the first tab's feed") { rows(homeTab(home, 0)).contains("最新上线") }
        val first = homeTab(home, 0)!!
        assertTrue(rows(first).containsAll(listOf("热播推荐", "最新上线")))

        // The second genre tab shows its own feed.
        genres.getTabAt(1)!!.select()
        waitUntil("the second tab's feed") { rows(homeTab(home, 1)).contains("热播剧集") }
        // Goes back to the first genre so the following steps act on the feed held in first.
        genres.getTabAt(0)!!.select()

        // Scrolling to the end loads the next page.
        waitUntil("the next page") {
            // itemCount is read again on every poll, so each newly appended page moves the scroll
            // target further until the later section's row arrives.
            first.scrollToPosition(first.adapter!!.itemCount - 1)
            rows(first).contains("悬疑专区")
        }

        // The banner turns to its second page; a tap opens that item.
        first.scrollToPosition(0)
        // Non-null only once the ViewHolder at position 0 is bound and holds the banner.
        val banner = waitFor("the banner") { first.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<BannerViewPager<Any>>(R.id.banner_home) }
        val pager = banner.getChildAt(0) as ViewPager2
        // getRealPosition maps the pager's item back to the banner's data index, since a looping
        // banner's current item can run past the data size; the wait lasts until the banner turns
        // to index 1 by itself.
        waitUntil("the banner's second page") { (pager.adapter as BaseBannerAdapter<*>).getRealPosition(pager.currentItem) == 1 }
        // Inside ViewPager2 the first child is the RecyclerView that holds the pages.
        val pages = pager.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        // getLongExtra returns 0 when the extra is missing, which fails this comparison.
        assertEquals(205L, detail.getLongExtra("videoId", 0))

        // A video (the row after banner and title) opens its detail screen.
        val firstVideo = (first.adapter as HomeTabAdapter).data[2]
        first.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val video = shadowOf(main).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals(firstVideo.id, video.getLongExtra("videoId", 0))

        // A title's "more" opens the topic with the server's items.
        val title = first.findViewHolderForAdapterPosition(1)!!.itemView
        title.findViewById<View>(R.id.tv_home_more).performClick()
        val topicIntent = shadowOf(main).nextStartedActivity
        assertEquals(SpecialTopicActivity::class.java.name, topicIntent.component!!.className)
        // Built from the captured intent so that the topic's extras reach the screen.
        val topic = Robolectric.buildActivity(SpecialTopicActivity::class.java, topicIntent).setup().get()
        val grid = topic.findViewById<RecyclerView>(R.id.t3)
        // Counts 0 while the grid has no adapter yet.
        waitUntil("the topic's items") { (grid.adapter?.itemCount ?: 0) > 0 }
        assertTrue(visibleTexts(topic.window.decorView).containsAll(listOf("热播推荐", firstVideo.name)))
    }

    @Test
    fun noticeBadgeRestartAndDoubleBack() {
        // The database outlives a test: forget a notice shown before. A message nobody has read.
        ExchangeRoomUtils.getInstance().noticeDao().deleteAll()
        val server = TestServer.start()
        // A nanoTime id makes the message new on every run, so the app has no stored record of it;
        // replaceData returns the previous answer for the finally block.
        val oldMessages = server.replaceData("messages", """[{"id":${System.nanoTime()},"content":"新消息"}]""")
        try {
            val main = startFromLauncher(tabs = false)
            val notice = waitFor("the server's notice") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            assertTrue(visibleTexts(notice.window!!.decorView).contains("欢迎使用，本地测试服务器已就绪。"))
            notice.dismiss()

            // The badge of the unread message opens the feedback screen.
            val badge = main.findViewById<View>(R.id.layout_notify)
            assertTrue(badge.isShown)
            badge.performClick()
            assertEquals(SuggestActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            // After the tap the badge is hidden, so the message now counts as read.
            assertFalse(badge.isShown)

            // A RestartAppEvent on the bus reloads the home data.
            val loading = main.findViewById<View>(R.id.loading_view)
            EventBus.getDefault().post(RestartAppEvent())
            // Checked straight after post and before any looper run, so the loading view must be
            // shown while the event is being handled.
            assertTrue(loading.isShown)
            waitUntil("the reload") { !loading.isShown }

            // One back press only warns; a second one within 2.5 s closes the screen.
            main.onBackPressedDispatcher.onBackPressed()
            assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
            assertFalse(main.isFinishing)
            main.onBackPressedDispatcher.onBackPressed()
            // The second press falls inside the window the warning opened, so the screen finishes.
            assertTrue(main.isFinishing)
        } finally {
            server.replaceData("messages", oldMessages)
        }
    }

    @Test
    fun upgradeDialogOrForcedPage() {
        val server = TestServer.start()
        val oldVersion = server.replaceData("appVersion", "101")
        val oldUpgrade = server.replaceData("upgrade", "{}")
        // The app stores the latest version it has seen, so the value is saved here and restored
        // in finally for later tests.
        val seenVersion = AppSettings.getInstance().latestNetAppVersion
        try {
            // An ordinary upgrade: the dialog; its button opens the server's URL and closes it.
            server.replaceData("upgrade", oldUpgrade)
            val first = startFromLauncher(tabs = false)
            val dialog = waitFor("the upgrade dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            assertTrue(visibleTexts(dialog.window!!.decorView).containsAll(listOf("发现新版本", "修复了一些已知问题。")))
            // Each poll taps again and reads the next started activity, so a tap the button
            // ignores is simply repeated.
            val link = waitFor("the link") { dialog.findViewById<View>(R.id.i).performClick(); shadowOf(first).nextStartedActivity }
            assertEquals(server.baseUrl + "html/upgrade.html", link.dataString)
            assertFalse(dialog.isShowing)

            // A forced one: MainActivity gives way to UpgradeActivity, whose button leaves it open.
            server.replaceData("upgrade", """{"type":1,"foreceUpdate":true,"downloadApk":false,
                "title":"必须升级","txt":"旧版本已停用。","url":"html/upgrade.html","btnTitle":"去升级","versionNumber":101}""")
            val main = startFromLauncher(tabs = false)
            val intent = waitFor("the upgrade page") { shadowOf(main).nextStartedActivity }
            assertEquals(UpgradeActivity::class.java.name, intent.component!!.className)
            // In the forced case MainActivity finishes itself once it starts the upgrade page.
            assertTrue(main.isFinishing)
            val page = Robolectric.buildActivity(UpgradeActivity::class.java, intent).setup().get()
            assertTrue(visibleTexts(page.window.decorView).containsAll(listOf("必须升级", "旧版本已停用。", "去升级")))
            page.findViewById<View>(R.id.y5).performClick()
            assertEquals(server.baseUrl + "html/upgrade.html", shadowOf(page).nextStartedActivity.dataString)
            // The page stays open after its button is pressed, so the upgrade still blocks the
            // app.
            assertFalse(page.isFinishing)
        } finally {
            server.replaceData("upgrade", oldUpgrade)
            server.replaceData("appVersion", oldVersion)
            AppSettings.getInstance().latestNetAppVersion = seenVersion
        }
    }

    @Test
    fun meGridAndLinks() {
        val main = startFromLauncher(tabs = false)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        waitUntil("the four main tabs") { tabs.tabCount == 4 }
        tabs.getTabAt(3)!!.select()
        val me = waitFor("the me page") { main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().firstOrNull()?.view }
        val grid = me.findViewById<RecyclerView>(R.id.s2)
        waitUntil("the grid") { grid.childCount == 4 }
        // Each tap is followed straight away by reading the started intent, so the list keeps tap
        // order: v1, l1, then grid cells 0 to 3, matching the six expected screens.
        val opened = listOf(R.id.v1, R.id.l1).map { id ->
            me.findViewById<View>(id).performClick()
            shadowOf(main).nextStartedActivity.component!!.className
        } + (0 until 4).map { i ->
            grid.getChildAt(i).performClick()
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(SettingActivity::class, CommonProblemActivity::class, HistoryActivity::class,
            FavoriteActivity::class, DownloadDetailActivity::class, SuggestActivity::class).map { it.java.name }, opened)
        me.findViewById<View>(R.id.w1).performClick()
        // w1 starts a share intent rather than a screen of the app.
        assertEquals(Intent.ACTION_SEND, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun homeButtonsOpenTheirScreens() {
        val main = startFromLauncher(tabs = false)
        // Waits until the HomeFragment is attached and has its view.
        val home = waitFor("the home page") { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view }
        // These buttons drop a tap within a second of the last one: tap until the screen opens.
        val opened = listOf(R.id.v0, R.id.d0, R.id.n0, R.id.Q).map { id ->
            waitFor("a screen") { home.findViewById<View>(id).performClick(); shadowOf(main).nextStartedActivity }
                .component!!.className
        }
        assertEquals(listOf(SearchActivity::class, FavoriteActivity::class, HistoryActivity::class,
            DownloadDetailActivity::class).map { it.java.name }, opened)
    }

    /** Runs [block] while the server answers the limit request with [limit] (a new lv, so the app takes it). */
    private fun withLimit(limit: String, block: () -> Unit) {
        val server = TestServer.start()
        val old = server.replaceData("limit", limit)
        // The limit answer changes this process-wide flag, so its value is saved and put back
        // after block.
        val restricted = BaseApplication.limitedMode
        try {
            block()
        } finally {
            server.replaceData("limit", old)
            BaseApplication.limitedMode = restricted
        }
    }

    @Test
    fun restrictedModeHidesTabs() = withLimit("""{"cc":0,"mv":1,"news":0,"abc":0,"ip":false,"lv":3,"modes":[]}""") {
        val main = startFromLauncher(tabs = false)
        // A set adapter means MainActivity has finished building its pages for the limit answer.
        waitUntil("the pages") { main.findViewById<ViewPager2>(R.id.view_pager).adapter != null }
        assertFalse(main.findViewById<View>(R.id.tab_layout).isShown)
        // Waits for the genre tabs, so the checks below run on the loaded home page and not its
        // empty start.
        val home = waitFor("the genre tabs") {
            main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view
                ?.takeIf { it.findViewById<TabLayout>(R.id.y3).tabCount > 0 }
        }
        assertFalse(home.findViewById<View>(R.id.d0).isShown)
        assertFalse(home.findViewById<View>(R.id.Q).isShown)
    }

    @Test
    fun notificationPermissionAndRationale() = withLimit("""{"cc":0,"mv":1,"news":0,"abc":1,"ip":false,"lv":2,
            "modes":[{"mode":1,"status":false}]}""") {
        val settings = AppSettings.getInstance()
        // Both flags are saved, then set to false so the app asks for the permission, and restored
        // in finally.
        val (verified, refused) = settings.verifyNumResult to settings.isRefuseNotification
        settings.verifyNumResult = false
        settings.isRefuseNotification = false
        try {
            val main = startFromLauncher(tabs = false)
            val request = waitFor("the permission request") { shadowOf(main).lastRequestedPermission }
            // The same request code is passed back to onRequestPermissionsResult below.
            assertEquals(1001, request.requestCode)
            assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())

            // Refused while Android may still ask again: the rationale; its refusal is kept.
            shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
            // Called directly, because Robolectric shows no system permission dialog that could be
            // answered.
            main.onRequestPermissionsResult(1001, arrayOf(POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
            val rationale = waitFor("the rationale") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            assertTrue(visibleTexts(rationale.window!!.decorView).contains("授权"))
            // The refusal button of the rationale is what stores isRefuseNotification.
            rationale.findViewById<TextView>(R.id.S4).performClick()
            assertTrue(settings.isRefuseNotification)
        } finally {
            settings.verifyNumResult = verified
            settings.isRefuseNotification = refused
        }
    }

    private fun <T : Any> waitFor(what: String, find: () -> T?): T {
        var found: T? = null
        // Keeps the last lookup, so the value returned is the one that ended the wait.
        waitUntil(what) { found = find(); found != null }
        return found!!
    }
}
