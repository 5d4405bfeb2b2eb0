/*
 * Runs the launch screen that decides which ad to show and where to go next. It initializes the
 * application, shows loading and asks LocationViewModel to check location. The callback stores the
 * ad list, logs a location event, marks location as denied and calls requestLocation(false).
 * requestLocation picks an ad id from that list and then either leaves at once or loads the splash
 * and open ads, leaving when the open ad fails or is dismissed. openNextPage opens either the
 * video detail screen or MainActivity and finishes this one.
 */
package com.taldazo.note18

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.obleza.adutils.db.bean.AdContent
import app.ads3.OpenAdManager
import app.ads3.SplashAdManager
import app.util.AnalysisUtils
import app.util.AppSettings
import viewmodel.LocationViewModel
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.widget.LoadingView
import callback.AdCallback

class OpenActivity : BaseActivity() {

    val viewModel: LocationViewModel by lazy { getViewModel(LocationViewModel::class.java) }
    private var adList: List<AdContent>? = null
    /**
     * Messages keep accumulating, so each logged event carries all the earlier text as well.
     */
    val locationLog: StringBuilder by lazy { StringBuilder("定位 -> ") }
    private lateinit var adContainer: ViewGroup
    private lateinit var loadingView: LoadingView

    override fun getLayoutId(): Int {
        return R.layout.activity_open
    }

    override fun initExtras(savedInstanceState: Bundle?) {
        super.initExtras(savedInstanceState)
        BaseApplication.initialize()
        loadingView.showLoadingView()
        viewModel.checkLocation(this) { _, list ->
            adList = list
            locationLog.append("关闭定位 -> 默认定位海外。")
            logLocationEvent()
            AppSettings.getInstance().setLocationDenied()
            requestLocation(false)
        }
    }

    override fun initViews() {
        super.initViews()
        adContainer = findViewById(R.id.ad_container)
        loadingView = findViewById(R.id.open_loading_view)
    }

    fun requestLocation(granted: Boolean) {
        // Passing true only appends a second message and logs again, and the callback in
        // initExtras passes false.
        if (granted) {
            locationLog.append("最终拒绝授权 -> 使用有限服务。")
            logLocationEvent()
        }
        // Only the ad entry with this id is shown before leaving the page.
        val adId = adList
            ?.takeIf { list -> list.isNotEmpty() }
            ?.let { list ->
                val allowedAdId = 1_100_000_010L
                // A null or empty list yields null and leaves at once. A list with no matching
                // entry yields 0, which loads the splash ad and then leaves. A matching entry
                // yields its id and the open ad is loaded.
                list.firstOrNull { it.adId == allowedAdId }?.adId ?: 0L
            }

        if (adId == null) {
            openNextPage()
            return
        }

        loadingView.showLoadingView()
        // The splash ad load starts before the id check, so it also runs when the id is 0.
        SplashAdManager.loadAd(this)
        if (adId <= 0L) {
            openNextPage()
            return
        }
        OpenAdManager.loadAd(this, adId, object : AdCallback() {
            override fun onAdFailed(count: Int) {
                super.onAdFailed(count)
                // On failure the open ad manager is released before moving on.
                OpenAdManager.release()
                openNextPage()
            }

            override fun onAdDismissed(msg: Any?, vararg tag: Int) {
                super.onAdDismissed(msg, *tag)
                openNextPage()
            }
        })
    }

    fun logLocationEvent() {
        AnalysisUtils.onEventObject("location_event", "location_status", locationLog.toString())
    }

    private fun openNextPage() {
        try {
            val extras = intent?.extras
            val nextIntent =
                if (extras == null) {
                    Intent(this, MainActivity::class.java)
                } else {
                    // The extra is read as a string. For example "42" opens VideoDetailActivity
                    // with 42, while a missing, non-numeric or non-string value gives 0 and opens
                    // MainActivity.
                    val videoId = extras.getString("videoId")?.toLongOrNull() ?: 0L
                    if (videoId <= 0L) {
                        Intent(this, MainActivity::class.java)
                    } else {
                        Intent(this, VideoDetailActivity::class.java).putExtra("videoId", videoId)
                    }
                }
            startActivity(nextIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
