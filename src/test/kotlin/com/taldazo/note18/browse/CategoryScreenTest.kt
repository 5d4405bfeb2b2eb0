/*
 * Checks the category tab against the test server's data: the classes, the tag and year rows,
 * paging of the grid, the back-to-top control, tag and year filters, the per-class tag cache and
 * opening a video. The test first adds 20 copies of video 110 to the server's video list, so the
 * first class fills more than one page. It puts the original list back in finally, so other tests
 * see the usual data.
 */
package com.taldazo.note18.browse

import com.taldazo.note18.clickRow
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.CategoryListAdapter
import com.taldazo.note18.adapter.CategorySearchTagItemAdapter
import com.taldazo.note18.adapter.CategorySearchTagListAdapter
import com.taldazo.note18.fragment.CategoryFragment
import com.taldazo.note18.waitUntil
import com.taldazo.note18.widget.CategorySearchTagView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The category tab: classes from the home genres, tag and year rows, the paged grid. */
@RunWith(RobolectricTestRunner::class)
class CategoryScreenTest {

    @After
    fun close() = Screens.closeAll()

    private fun names(grid: RecyclerView) = (grid.adapter as CategoryListAdapter).data.map { it.name }

    /** Taps the tag named [name] in row [row] (0 tags, 1 years) of the tag view. */
    private fun tapTag(tags: CategorySearchTagView, row: Int, name: String) {
        // rows[row] is that row's tag list; the index of the named tag is the position clicked
        // inside the row's own inner list.
        val rows = (tags.adapter as CategorySearchTagListAdapter).data
        tags.findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<RecyclerView>(R.id.rv_item_category_search_tag_list).clickRow(rows[row].indexOfFirst { it.name == name })
    }

    @Test
    fun classesTagsYearsNarrowTheGridAndNextPageLoads() {
        val server = TestServer.start()
        // 20 more TV dramas (class 1), so its grid needs a second page of the app's 24.
        val videos = JsonParser.parseString(server.replaceData("videos", "[]")).asJsonArray
        val original = videos.toString()
        val model = videos.first { it.asJsonObject["id"].asLong == 110L }.asJsonObject
        repeat(20) { n ->
            videos.add(model.deepCopy().apply {
                // The copies differ in id (1100 to 1119) and name; all are from 2000 with no tags,
                // so the year row gains 2000 and tag filters leave them out.
                addProperty("id", 1100 + n); addProperty("name", "旧巷$n"); addProperty("year", 2000)
                add("tags", JsonArray())
            })
        }
        server.replaceData("videos", videos.toString())
        try {
            val main = startMain()
            // The classes come from the home genres the home tab stores.
            waitUntil("the home genres") { main.findViewById<TabLayout>(R.id.y3)?.tabCount == 5 }
            val category = openMainTab<CategoryFragment>(main, 1)
            val root = category.requireView()
            val classes = root.findViewById<RecyclerView>(R.id.B)
            val tags = root.findViewById<CategorySearchTagView>(R.id.f3)
            val grid = root.findViewById<RecyclerView>(R.id.w)
            // 24 is one page; with the 20 copies the class has 30 videos, so the next page adds 6.
            waitUntil("the first page of the class grid") { names(grid).size == 24 }
            assertEquals(listOf("电视剧", "电影", "综艺", "动漫"),
                (classes.adapter as CategorySearchTagItemAdapter).data.map { it.name })
            val rows = (tags.adapter as CategorySearchTagListAdapter).data
            assertEquals(listOf("全部类型", "爱情", "古装", "悬疑", "都市", "喜剧", "科幻", "家庭", "历史"),
                rows[0].map { it.name })
            assertEquals(listOf("全部年份", "全部", "2024", "2023", "2022", "2021", "2020", "2000"),
                rows[1].map { it.name })

            // Lets the load-more module re-enable itself before the scroll, or scrolling to the
            // end would not ask for page two.
            pause()
            grid.scrollBy(0, 100_000)
            waitUntil("the second page") { names(grid).size == 30 }
            // After the scroll the back-to-top control shows; tapping it brings position 0 back to
            // the top and hides it again.
            val top = root.findViewById<View>(R.id.B1)
            assertEquals(View.VISIBLE, top.visibility)
            top.performClick()
            waitUntil("back at the top") { (grid.layoutManager as GridLayoutManager).findFirstVisibleItemPosition() == 0 }
            assertEquals(View.GONE, top.visibility)

            // The filters stack: 古装 leaves three dramas, then 2024 narrows them to one.
            tapTag(tags, 0, "古装")
            waitUntil("the 古装 dramas") { names(grid) == listOf("青石巷", "山海客栈", "长河渡") }
            tapTag(tags, 1, "2024")
            waitUntil("the 古装 dramas of 2024") { names(grid) == listOf("青石巷") }

            // Another class loads its own tags and grid; back on the first, its tags come from the cache.
            classes.clickRow(1)
            waitUntil("the films") { names(grid).size == 8 }
            // Requests for the dramas' category data are counted after the films load; going back
            // to the dramas must leave the count unchanged, because their tags come from the
            // cache.
            val asked = server.hits("/ctaid/user/category/1.do")
            classes.clickRow(0)
            waitUntil("the dramas again") { names(grid).size == 24 }
            assertEquals(asked, server.hits("/ctaid/user/category/1.do"))

            tapTag(tags, 0, "古装")
            waitUntil("the 古装 dramas again") { names(grid).size == 3 }
            grid.clickRow(0)
            // The first filtered row is 青石巷, whose detail intent must carry videoId 101.
            assertEquals(101L, nextStarted(main, VideoDetailActivity::class.java).getLongExtra("videoId", 0))
        } finally {
            server.replaceData("videos", original)
        }
    }
}
