/*
 * Supplies the two download pages to a ViewPager2 from one fixed list, so the activity and the
 * pager share the same fragment instances.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.taldazo.note18.fragment.DownloadAlbumFragment
import com.taldazo.note18.fragment.DownloadingFragment

/**
 * Pages of DownloadDetailActivity: 0 = downloaded albums, 1 = downloads in progress. The activity
 * forwards download events to these same fragment objects.
 */
class DownloadPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Built once per adapter; createFragment hands back these instances instead of new ones, so
     * forwarded events reach the shown pages.
     */
    val fragments: List<Fragment> = listOf(DownloadAlbumFragment(), DownloadingFragment())

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
