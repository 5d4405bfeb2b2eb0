package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.taldazo.note18.fragment.DownloadAlbumFragment
import com.taldazo.note18.fragment.DownloadingFragment

/**
 * Pages of DownloadDetailActivity: 0 = downloaded albums, 1 = downloads in progress. The activity
 * forwards download events to the fragments the pages show: after the activity is recreated,
 * those the fragment manager restored.
 */
class DownloadPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val created: List<Fragment> = listOf(DownloadAlbumFragment(), DownloadingFragment())

    val fragments: List<Fragment>
        get() = created.map { page ->
            activity.supportFragmentManager.fragments.firstOrNull { it.javaClass == page.javaClass } ?: page
        }

    override fun getItemCount() = created.size

    override fun createFragment(position: Int) = created[position]
}
