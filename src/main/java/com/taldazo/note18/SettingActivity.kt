/*
 * Settings screen that hosts SettingFragment from its layout and, when a DownloadPathEvent arrives
 * on the main thread, asks that fragment to refresh its download path.
 */
package com.taldazo.note18

import android.os.Bundle
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.fragment.SettingFragment
import com.taldazo.note18.network.response.DownloadPathEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.k
    }

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // The fragment must already exist with id f0 when this runs, or the non-null cast throws.
        settingFragment = supportFragmentManager.findFragmentById(R.id.f0) as SettingFragment
    }

    private lateinit var settingFragment: SettingFragment

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadPathEvent(event: DownloadPathEvent) {
        settingFragment.initDownloadPath()
    }
}
