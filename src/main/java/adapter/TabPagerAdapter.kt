/*
 * Serves ViewPager2 pages in one of two modes picked by the constructor: a null list means the
 * fixed four main pages, created fresh on each request, while a supplied list is served as it
 * stands.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.taldazo.note18.fragment.CategoryFragment
import com.taldazo.note18.fragment.FindFragment
import com.taldazo.note18.fragment.HomeFragment
import com.taldazo.note18.fragment.MeFragment

/**
 * Pages of a ViewPager2. Built with an activity it holds the four main pages (home, category,
 * find, me), whose tab titles getTitles() gives in the same order; built with a fragment it holds
 * the given pages.
 */
class TabPagerAdapter : FragmentStateAdapter {

    /**
     * Null marks main-page mode; getItemCount and createFragment both branch on it.
     */
    private val fragments: List<Fragment>?

    constructor(activity: FragmentActivity) : super(activity) {
        fragments = null
    }

    constructor(fragment: Fragment, fragments: List<Fragment>) : super(fragment) {
        this.fragments = fragments
    }

    /** Titles of the main pages, indexed like the pages. */
    fun getTitles(): List<String> = listOf("首页", "分类", "发现", "我的")

    /**
     * Example: main mode gives 4, and a supplied list of two fragments gives 2.
     */
    override fun getItemCount(): Int = fragments?.size ?: MAIN_PAGE_COUNT

    override fun createFragment(position: Int): Fragment {
        // With a supplied list the page is that list's own instance at position, not a new one.
        fragments?.let { return it[position] }
        // Main mode builds a new fragment on every call, and any position above 2 falls to the
        // last page.
        return when (position) {
            0 -> HomeFragment()
            1 -> CategoryFragment()
            2 -> FindFragment()
            else -> MeFragment()
        }
    }

    companion object {
        private const val MAIN_PAGE_COUNT = 4
    }
}
