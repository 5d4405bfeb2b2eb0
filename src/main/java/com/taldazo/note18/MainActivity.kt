/*
 * Runs the app's main tabbed screen. On start it prepares the ad managers, installs a back handler
 * that needs two presses to exit, and asks the view model for home data while a loading view is
 * shown. On success, an update payload goes to a dialog or to UpgradeActivity, and otherwise the
 * notice goes to NoticeDialog. After that the notify badge is refreshed, the pager and tabs are
 * rebuilt and the notification permission may be requested. On failure an error with a retry
 * button is shown, and a RestartAppEvent runs the same load again.
 */
package com.taldazo.note18

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.ads3.OpenAdManager
import app.ads3.ReopenAdManager
import app.ads3.SplashAdManager
import adapter.TabPagerAdapter
import app.dialog.NoticeDialog
import app.util.AnalysisUtils
import app.util.AppSettings
import app.util.DbTransactor
import app.util.Logger
import app.util.ToastUtils2
import app.viewmodel.MainViewModel
import com.blankj.utilcode.util.ClipboardUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.messaging.FirebaseMessaging
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.network.response.NoticeResponse
import com.taldazo.note18.network.response.RestartAppEvent
import com.taldazo.note18.network.response.UpdateContentResponse
import com.taldazo.note18.widget.LoadingView
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity() {

    /**
     * Created lazily through getViewModel, so it is only built when loadHomeData first uses it.
     */
    val viewModel: MainViewModel by lazy { getViewModel(MainViewModel::class.java) }
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var layoutNotify: View
    private lateinit var viewTop: View
    private lateinit var loadingView: LoadingView
    /**
     * Becomes true once a load brings update content, or brings a switched-on notice whose version
     * differs from the stored one, and it is never reset to false here.
     */
    var noticeShown = false
        private set

    /** The name HomeFragment reads noticeShown by. */
    val isNoticeShown: Boolean
        get() = noticeShown
    /**
     * Holds the timer started by the first back press, and a second press finishes the activity
     * while this task is not yet disposed.
     */
    private var pendingTask: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initExtras(savedInstanceState: Bundle?) {
        super.initExtras(savedInstanceState)
        initAdSdk()
        // The callback is registered with this activity as lifecycle owner, so it is removed when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)
        loadingView.showLoadingView()
        loadHomeData()
    }

    override fun initViews() {
        super.initViews()
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        layoutNotify = findViewById(R.id.layout_notify)
        viewTop = findViewById(R.id.view_top)
        loadingView = findViewById(R.id.loading_view)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through tab selection, which setupViewPager wires
        // up.
        viewPager.isUserInputEnabled = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 1001 is handled, the code that both notification requests in this class use.
        // When everything is granted nothing happens, a denial that still allows a rationale shows
        // the dialog again, and a final denial stores isRefuseNotification so later loads stop
        // asking.
        if (requestCode != 1001) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // An empty result array, as from a cancelled request, is not treated as granted and falls
        // through to the checks below.
        if (grantResults.isNotEmpty() && grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }
        ) {
            return
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")
        ) {
            showPermissionRationale()
        } else {
            AppSettings.getInstance().isRefuseNotification = true
        }
    }

    @Subscribe
    fun onRestartApp(event: RestartAppEvent) {
        loadingView.showLoadingView()
        loadHomeData()
    }

    override fun onResume() {
        super.onResume()
        // An open ad is shown on every resume while one is ready, including the first resume after
        // creation.
        if (OpenAdManager.isAdReady()) {
            OpenAdManager.showAd(this)
        }
    }

    // A second back press while the 2.5 s timer is still running closes the activity.
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            pendingTask?.let { task ->
                if (!task.isDisposed) {
                    pendingTask = null
                    finish()
                    return
                }
            }
            ToastUtils2.showToast(this@MainActivity, getString(R.string.press_again_to_exit))
            // The returned disposable is what the next press inspects, and the action itself is
            // empty.
            pendingTask = DbTransactor.delay(2500L) { }
        }
    }

    /**
     * Shows the badge when the server version is above the stored notifySystemId, storing the new
     * value, or whenever hasUpdate is true. For example, stored 3 and server 5 stores 5 and shows
     * it, while a later 5 with hasUpdate false changes nothing. This method never hides the badge;
     * clicking it does.
     */
    fun updateNotifyBadge(version: Int, hasUpdate: Boolean) {
        val appSettings = AppSettings.getInstance()
        val localVersion = appSettings.notifySystemId
        if (version > localVersion) {
            appSettings.notifySystemId = version
            layoutNotify.visibility = View.VISIBLE
        } else if (hasUpdate) {
            layoutNotify.visibility = View.VISIBLE
        }
    }

    /**
     * Also reached from the retry button and from onRestartApp, and each success rebuilds the
     * pager.
     */
    fun loadHomeData() {
        viewModel.requestHomeData({ version, hasUpdate, updateContent, notice ->
            loadingView.hideLoadingView()
            // Update content takes precedence, so the notice is not handled when an update is
            // present.
            if (updateContent != null) {
                noticeShown = true
                // Type 0 means an in-app dialog, and any other value opens UpgradeActivity. The
                // label only tags the analytics event.
                val label = if (updateContent.type == 0) "弹窗" else "页面"
                AnalysisUtils.onEventObject("upgrade", "show_dialog", "首页接口 -> $label")
                if (updateContent.type == 0) {
                    showUpgradeDialog(updateContent)
                } else {
                    val intent = Intent(this, UpgradeActivity::class.java)
                    intent.putExtra("main_to_update", updateContent)
                    startActivity(intent)
                    // With a forced update this screen finishes right after starting the upgrade
                    // screen, though the badge, pager and permission steps below still run.
                    if (updateContent.foreceUpdate) {
                        finish()
                    }
                }
            } else {
                handleNotice(notice)
            }
            updateNotifyBadge(version, hasUpdate)
            setupViewPager()
            checkNotificationPermission()
        }, { message ->
            loadingView.hideLoadingView()
            // A null message falls back to the load_failed string.
            val errorMessage = message ?: getString(R.string.load_failed)
            val retryText = getString(R.string.retry)
            loadingView.showErrorWithRetry(errorMessage, retryText) {
                loadingView.showLoadingView()
                // Retry keeps the spinner up for one second before loading again with the same
                // callbacks.
                loadingView.postDelayed({ loadHomeData() }, 1000L)
            }
        })
    }

    /**
     * Fetches the Firebase messaging token inside DbTransactor.execute. On success it logs the
     * token, shows a toast and copies it to the clipboard; a failure is only logged.
     */
    fun registerFcmToken() {
        DbTransactor.execute({ _: io.reactivex.rxjava3.core.ObservableEmitter<Any> ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Logger.logError("Fetching FCM registration token failed " + task.exception)
                    return@addOnCompleteListener
                }
                val token = task.result
                Logger.logError("firebase_token -> $token")
                ToastUtils2.showToast(this, "已复制到粘贴板！")
                ClipboardUtils.copyText(token)
            }
        })
    }

    fun setupViewPager() {
        val pagerAdapter = TabPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        // Tabs at positions 0 to 3 get icons and any other position gets resource 0. Titles are
        // indexed by position from getTitles(), so that list must cover every page the adapter
        // reports.
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            val iconRes = when (position) {
                0 -> R.drawable.ic_tab_1
                1 -> R.drawable.ic_tab_2
                2 -> R.drawable.ic_tab_3
                3 -> R.drawable.ic_tab_4
                else -> 0
            }
            tab.setCustomView(R.layout.item_main_tab)
            tab.customView?.apply {
                findViewById<TextView>(R.id.tv_tab_title)?.text = pagerAdapter.getTitles()[position]
                findViewById<ImageView>(R.id.iv_tab_icon)?.setBackgroundResource(iconRes)
            }
        }.attach()

        // In limited mode the tabs and top view are hidden, but the pager still receives its
        // adapter.
        if (BaseApplication.isLimitedMode()) {
            tabLayout.visibility = View.GONE
            viewTop.visibility = View.GONE
        } else {
            tabLayout.visibility = View.VISIBLE
            viewTop.visibility = View.VISIBLE
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.position?.let { position ->
                    viewPager.setCurrentItem(position, false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Opens SuggestActivity and hides the badge until updateNotifyBadge shows it again.
        layoutNotify.setOnClickListener {
            startActivity(Intent(this, SuggestActivity::class.java))
            layoutNotify.visibility = View.GONE
        }
    }

    fun checkNotificationPermission() {
        // Skipped in limited mode, when isVerifyNumPassed is set, or after a stored refusal.
        if (BaseApplication.isLimitedMode() || AppSettings.getInstance().isVerifyNumPassed) {
            return
        }
        // Once the user has refused, the request is not repeated on later home loads.
        if (AppSettings.getInstance().isRefuseNotification) {
            return
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices are never
        // asked.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") !=
            PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    "android.permission.POST_NOTIFICATIONS"
                )
            ) {
                showPermissionRationale()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf("android.permission.POST_NOTIFICATIONS"),
                    1001
                )
            }
        }
    }

    fun initAdSdk() {
        // ReopenAdManager is set up on every start, while the splash ad is loaded only when none
        // is ready.
        ReopenAdManager.initAd(this)
        if (!SplashAdManager.isAdReady()) {
            SplashAdManager.loadAd(this)
        }
    }

    /**
     * The grant button requests again with code 1001, so the answer returns to
     * onRequestPermissionsResult, and the refuse button stores the refusal flag.
     */
    fun showPermissionRationale() {
        showErrorDialog(
            "我们只会给您发送新剧更新的消息通知，我们不会发送任何其他与剧无关的消息通知。您若关闭，将无法收到新剧更新的消息提醒！",
            "授权",
            {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf("android.permission.POST_NOTIFICATIONS"),
                    1001
                )
            },
            "拒绝",
            {
                AppSettings.getInstance().isRefuseNotification = true
            }
        )
    }

    fun handleNotice(notice: NoticeResponse?) {
        // noticeShown is set only for a non-null, switched-on notice whose version differs from
        // the stored isNoMoreDisplay value, yet NoticeDialog.show is called in every case, even
        // with null.
        val savedVersion = AppSettings.getInstance().isNoMoreDisplay
        if (notice != null &&
            notice.noticeSwitch &&
            savedVersion != notice.version
        ) {
            noticeShown = true
        }
        NoticeDialog.show(this, notice)
    }
}
