/*
 * Hands a ViewPager2 its pages from a fixed list: the page count is the list's size and each
 * position is used directly as a list index.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the ranking screen: one given fragment per ranking tab, in tab order.
 */
class RankingPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
