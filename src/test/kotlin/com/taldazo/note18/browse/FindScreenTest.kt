/*
 * Tests the find tab through MainActivity. openFind starts the app, selects tab 2 and checks the
 * find page's two tab titles. moreNames reads the unlock-more list from the child MoreFragment and
 * returns an empty list until that list exists, so it can be polled. One test opens a genre screen
 * from that list and checks that the list is asked for again only when the server's apiVersions
 * entry changes. The other walks the ranking pages, their top-three medal backgrounds and a row's
 * link to the detail screen.
 */
package com.taldazo.note18.browse

import com.taldazo.note18.rowView
import com.taldazo.note18.clickRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.OverseasDramasActivity
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.CategoryListAdapter
import com.taldazo.note18.adapter.MoreAdapter
import com.taldazo.note18.adapter.ThemeDetailItemAdapter
import com.taldazo.note18.fragment.FindFragment
import com.taldazo.note18.fragment.MoreFragment
import com.taldazo.note18.fragment.RankingFragment
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The find tab: the "unlock more" list with its genre screens, and the rankings. */
@RunWith(RobolectricTestRunner::class)
class FindScreenTest {

    @After
    fun close() = Screens.closeAll()

    private fun openFind(): Pair<FindFragment, TabLayout> {
        val find = openMainTab<FindFragment>(startMain(), 2)
        val tabs = find.requireView().findViewById<TabLayout>(R.id.b)
        assertEquals(listOf("福利", "榜单"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.a4).text.toString()
        })
        return find to tabs
    }

    private fun moreNames(find: FindFragment): List<String?> {
        // firstOrNull and the safe calls keep this working while the child fragment, its view or
        // its adapter are not made yet.
        val more = find.childFragmentManager.fragments.filterIsInstance<MoreFragment>().firstOrNull()
        val list = more?.view?.findViewById<RecyclerView>(R.id.more_recycler_view)
        return (list?.adapter as? MoreAdapter)?.data?.map { it.name } ?: emptyList()
    }

    @Test
    fun unlockMoreItemOpensItsGenreAndListIsCachedByVersion() {
        val server = TestServer.start()
        val (find, _) = openFind()
        waitUntil("the unlock-more list") { moreNames(find) == listOf("海外剧", "纪录片") }
        val list = find.childFragmentManager.fragments.filterIsInstance<MoreFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.more_recycler_view)
        list.clickRow(0)
        // Robolectric does not start activities by itself, so the intent is taken from the hosting
        // activity and the genre screen is built from it through Screens.
        val intent = nextStarted(find.requireActivity(), OverseasDramasActivity::class.java)
        val dramas = Screens.open(OverseasDramasActivity::class.java, intent)
        val grid = dramas.findViewById<RecyclerView>(R.id.B2)
        waitUntil("the genre's grid") {
            (grid.adapter as CategoryListAdapter).data.map { it.name } == listOf("实验室", "海岸线", "伦敦雾夜", "王冠之下")
        }
        // The genre's name and the first tag and year entries must show; the whole text list
        // becomes the failure message.
        val texts = visibleTexts(dramas.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("海外剧", "全部类型", "悬疑", "全部年份", "2024")))

        // Same API version: the next start shows the stored list without asking the server.
        val asked = server.hits("/ctaid/user/doUnlockNav.do")
        val again = openFind().first
        waitUntil("the stored list") { moreNames(again) == listOf("海外剧", "纪录片") }
        assertEquals(asked, server.hits("/ctaid/user/doUnlockNav.do"))
        // A new version on the server: the list is asked for again.
        val old = server.setData("apiVersions.1000400005", "2")
        try {
            val third = openFind().first
            // Exactly one more request must follow the version change.
            waitUntil("the list asked again") { server.hits("/ctaid/user/doUnlockNav.do") == asked + 1 }
            waitUntil("the new list") { moreNames(third) == listOf("海外剧", "纪录片") }
        } finally {
            server.setData("apiVersions.1000400005", old)
        }
    }

    @Test
    fun rankingTabsShowRankedListsWithMedals() {
        val (find, tabs) = openFind()
        tabs.getTabAt(1)!!.select()
        var ranking: RankingFragment? = null
        waitUntil("the ranking page") {
            ranking = find.childFragmentManager.fragments.filterIsInstance<RankingFragment>().firstOrNull { it.view != null }
            ranking != null
        }
        val navs = ranking!!.requireView().findViewById<TabLayout>(R.id.ranking_tab_layout)
        waitUntil("the ranking tabs") { navs.tabCount == 4 }
        assertEquals(listOf("热播榜", "新片榜", "电视剧榜", "电影榜"), (0 until navs.tabCount).map {
            navs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString()
        })

        // Page fragments are found by the tag "f" plus their position; this returns null until
        // that page's fragment and view exist.
        fun list(position: Int): RecyclerView? = ranking!!.childFragmentManager.findFragmentByTag("f$position")
            ?.view?.findViewById(R.id.ranking_recycler_view)
        fun names(position: Int) = (list(position)?.adapter as? ThemeDetailItemAdapter)?.data?.map { it.name }
        // The first ranking holds 10 entries; its first three are checked by name.
        waitUntil("the first ranking") { names(0)?.size == 10 }
        assertEquals(listOf("大河源流", "雾港疑云", "时间折痕"), names(0)!!.take(3))
        val medals = listOf(R.drawable.ic_rank_first, R.drawable.ic_rank_second, R.drawable.ic_rank_third)
        // Rows 0 to 2 show a medal and no number text; the shadow's createdFromResId tells which
        // drawable each background was made from.
        medals.forEachIndexed { row, medal ->
            val rank = list(0)!!.rowView(row).findViewById<TextView>(R.id.tv_theme_rank)
            assertEquals("", rank.text.toString())
            assertEquals(medal, shadowOf(rank.background).createdFromResId)
        }
        // From the fourth row on the rank is written as a number counted from 1, so row 3 shows 4.
        val fourth = list(0)!!.rowView(3).findViewById<TextView>(R.id.tv_theme_rank)
        assertEquals("4", fourth.text.toString())

        navs.getTabAt(2)!!.select()
        // Tab 2's page has its own order: 雾港疑云, second in the first ranking, leads here.
        waitUntil("the TV drama ranking") { names(2)?.take(3) == listOf("雾港疑云", "青石巷", "星河守望者") }
        // Row 1 of that page is 青石巷, so the detail intent must carry videoId 101.
        list(2)!!.clickRow(1)
        assertEquals(101L, nextStarted(find.requireActivity(), VideoDetailActivity::class.java).getLongExtra("videoId", 0))
    }
}
