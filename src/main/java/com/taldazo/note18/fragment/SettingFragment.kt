/*
 * Drives a settings screen. It binds its views, fills them from the download, player and cache
 * settings, and sends taps to cache clearing, an update check or one of two sub-screens. The
 * update label compares the installed version code with the latest version number saved in
 * UserStore. If no version has been saved yet, doHttpUpdate asks the server and keeps the reply in
 * updateModel, so later taps on the update row reuse it without another request. The fragment
 * registers with EventBus in init and unregisters in onDestroy, so a decoder change posted as a
 * PlayerDecodeEvent keeps the decoder label current.
 */
package com.taldazo.note18.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.util.AnalysisUtils
import app.util.AppUtils
import app.util.FileUtils
import app.util.ToastUtils2
import app.util.AppSettings as UserStore
import viewmodel.SettingViewModel
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.UpgradeActivity
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.response.PlayerDecodeEvent
import com.taldazo.note18.network.response.UpdateContentResponse
import com.taldazo.note18.network.response.UpdateResponse
import config.PlayerConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingFragment : BaseFragment() {

    /**
     * Read once on first use. Both the saved version and each server versionNumber are compared
     * against this value.
     */
    private val currentAppVersion by lazy { AppUtils.getVersionCode() }
    private val currentAppVersionName by lazy { AppUtils.getVersionName() }
    private val viewModel: SettingViewModel by lazy { getViewModel(SettingViewModel::class.java) }
    /**
     * Stays null until a request succeeds, and is set back to null when the server returns no
     * data, so the next tap on the update row sends a new request.
     */
    private var updateModel: UpdateContentResponse? = null

    private lateinit var layoutClean: View
    private lateinit var layoutUpdate: View
    private lateinit var layoutStore: View
    private lateinit var layoutPlayerSetting: View

    private lateinit var cbDownload: SwitchCompat
    private lateinit var tvSettingClean: TextView
    private lateinit var tvUpdateContent: TextView
    private lateinit var tvDownloadPath: TextView

    private lateinit var tvPlayerDecoder: TextView

    override fun layoutView(inflater: LayoutInflater, group: ViewGroup?): View {
        return inflater.inflate(AppResources.layout.S, group, false)
    }

    override fun initView(view: View) {
        super.initView(view)
        layoutClean = view.findViewById(AppResources.id.n1)
        layoutUpdate = view.findViewById(AppResources.id.C1)
        tvUpdateContent = view.findViewById(AppResources.id.G4)
        tvSettingClean = view.findViewById(AppResources.id.u4)
        cbDownload = view.findViewById(AppResources.id.x)
        layoutStore = view.findViewById(AppResources.id.y1)
        tvDownloadPath = view.findViewById(AppResources.id.U)
        layoutPlayerSetting = view.findViewById(AppResources.id.u1)
        tvPlayerDecoder = view.findViewById(AppResources.id.G2)
    }

    override fun bindEvent() {
        super.bindEvent()
        cbDownload.setOnCheckedChangeListener { _, isChecked -> MultiDownloadManager.setOnlyWifiDownload(!isChecked) }

        layoutClean.setOnClickListener {
            (requireActivity() as BaseActivity).showErrorDialog("您确定要清空本地的缓存文件吗？", getString(AppResources.string.p), { dialog ->
                tvSettingClean.text = "0M"
                // The size label is set to "0M" before the clearing runs; the size is not measured
                // again afterwards.
                FileUtils.clearExternalCache(requireContext())
                AppUtils.registerDatabaseClear()
            }, getString(AppResources.string.f), { dialog ->
                // Do Nothing
            })
        }

        layoutUpdate.setOnClickListener {
            // In limited mode no request is made. The row always shows the up-to-date style and
            // the same toast as when no update exists.
            if (BaseApplication.isLimitedMode()) {
                setLatestVersionStyle()
                ToastUtils2.showToast(requireContext(), getString(AppResources.string.C0))
                return@setOnClickListener
            }
            // With a cached reply, say versionNumber 120 against an installed 118, the row
            // switches to the update style. A reply of type 0 opens a dialog; any other type opens
            // UpgradeActivity with the reply under "main_to_update".
            if (updateModel != null) {
                if (updateModel!!.versionNumber > currentAppVersion) {
                    setNeedUpdateStyle()
                    val tmpDialogOrPage = if (updateModel != null && updateModel!!.type == 0) "弹窗" else "页面"
                    AnalysisUtils.onEventObject("upgrade", "show_dialog", "${this.javaClass.simpleName} -> $tmpDialogOrPage")
                    if (updateModel != null && updateModel!!.type == 0) {
                        (requireActivity() as BaseActivity).showUpgradeDialog(updateModel)
                    } else {
                        val intent = Intent(requireContext(), UpgradeActivity::class.java)
                        intent.putExtra("main_to_update", updateModel)
                        startActivity(intent)
                    }
                } else {
                    setLatestVersionStyle()
                    ToastUtils2.showToast(requireContext(), getString(AppResources.string.C0))
                }
            } else doHttpUpdate()
        }

        layoutPlayerSetting.setOnClickListener {
            val anim1 = AppResources.anim.b
            val anim2 = AppResources.anim.d
            // addToBackStack lets Back return to this screen. The animations are enter b, exit d,
            // pop-enter c and pop-exit d, and the builder order is free because nothing applies
            // until commit.
            val transaction = requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null).setCustomAnimations(anim1, anim2, AppResources.anim.c, anim2)
            transaction.replace(AppResources.id.m3, PlayerSettingFragment()).commit()
        }

        layoutStore.setOnClickListener {
            val anim1 = AppResources.anim.b
            val anim2 = AppResources.anim.d
            val transaction = requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null).setCustomAnimations(anim1, anim2, AppResources.anim.c, anim2)
            // Opens the storage-path screen in the same container, with the same animations and
            // back-stack entry as the player-settings row.
            transaction.replace(AppResources.id.m3, StorePathFragment()).commit()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // The check guards against a second registration if init runs again on this instance,
        // since EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A one-time setup: the first time, the download target is set to the sdcard when
        // FileUtils reports an sdcard cache. The flag then stops this from overwriting a choice
        // the user makes later.
        if (!UserStore.getInstance().isChangeNewDownloadData) {
            UserStore.getInstance().isChangeNewDownloadData = true
            MultiDownloadManager.setDownloadSdcard(FileUtils.hasSdcardCache())
        }
        val sdcardBoolean = MultiDownloadManager.isDownloadSdcard()
        tvDownloadPath.text = if (sdcardBoolean) getString(AppResources.string.u0)
        else getString(AppResources.string.r0)
        tvPlayerDecoder.text = if (PlayerConfig.getInstance().isPlayerDecoderHard) "硬解" else "软解"
        tvSettingClean.text = AppUtils.getExternalCacheSize()
        cbDownload.isChecked = !MultiDownloadManager.isOnlyWifiDownload()
        // Returns before any saved-version logic or network request.
        if (BaseApplication.isLimitedMode()) {
            setLatestVersionStyle()
            return
        }
        val latestNetAppVersion = UserStore.getInstance().latestNetAppVersion
        // A value of -1 or lower means no version has been saved yet. The update style is shown
        // while the request runs, and the reply then sets the final style.
        if (latestNetAppVersion <= -1) {
            // 尚未保存过最新版本号，先请求
            setNeedUpdateStyle()
            doHttpUpdate()
        } else {
            // For example, a saved 120 against an installed 118 shows the update style, while 118
            // against 118 shows the up-to-date style.
            if (latestNetAppVersion > currentAppVersion) {
                setNeedUpdateStyle()
            } else {
                setLatestVersionStyle()
            }
        }
    }

    /**
     * Shows the storage row and refreshes its label by the same sdcard test that init uses.
     */
    fun initDownloadPath() {
        layoutStore.visibility = View.VISIBLE
        if (MultiDownloadManager.isDownloadSdcard()) {
            tvDownloadPath.text = getString(AppResources.string.u0)
        } else {
            tvDownloadPath.text = getString(AppResources.string.r0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the guarded registration in init, so calling unregister never fails on a
        // fragment that was not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 请求升级信息
     */
    private fun doHttpUpdate() {
        (requireActivity() as BaseActivity).showLoadingDialog()
        // The loading dialog opened above is closed by whichever callback arrives, after checking
        // that the fragment is still active.
        viewModel.checkUpdate(object : OnRetrofitResultListener<UpdateResponse> {
            override fun onSuccess(bean: UpdateResponse) {
                // requireActivity and requireContext throw once the fragment is detached, so a
                // late reply returns before touching them.
                if (isFragmentNotActive) return
                (requireActivity() as BaseActivity).dismissLoadingDialog()
                updateModel = bean.data
                if (bean.data == null) {
                    ToastUtils2.showToast(requireContext(), getString(AppResources.string.C0))
                    setLatestVersionStyle()
                    return
                }
                val latestNetAppVersion = bean.data?.versionNumber ?: -1
                // Saving the version lets later init calls pick the label style without a request.
                // It is saved here, before any dialog or page opens.
                UserStore.getInstance().latestNetAppVersion = latestNetAppVersion
                if (latestNetAppVersion > currentAppVersion) {
                    setNeedUpdateStyle()
                    // Same routing as in the update-row click handler: type 0 shows a dialog, any
                    // other type opens the page.
                    val tmpDialogOrPage = if (bean.data != null && bean.data!!.type == 0) "弹窗" else "页面"
                    AnalysisUtils.onEventObject("upgrade", "show_dialog", "${this@SettingFragment.javaClass.simpleName} -> $tmpDialogOrPage")
                    if (bean.data != null && bean.data!!.type == 0) (requireActivity() as BaseActivity).showUpgradeDialog(bean.data)
                    else {
                        val intent = Intent(requireContext(), UpgradeActivity::class.java)
                        intent.putExtra("main_to_update", bean.data)
                        startActivity(intent)
                    }
                } else {
                    setLatestVersionStyle()
                    ToastUtils2.showToast(requireContext(), getString(AppResources.string.C0))
                }
            }
            // A failure is shown as "no update". The saved version is left as it was, so if it is
            // still unset the next init sends a new request.
            override fun onFailed(msg: String) {
                if (isFragmentNotActive) return
                (requireActivity() as BaseActivity).dismissLoadingDialog()
                setLatestVersionStyle()
                ToastUtils2.showToast(requireContext(), getString(AppResources.string.C0))
            }
        })
    }

    private fun setNeedUpdateStyle() {
        // The label names the installed version name, not the newer version offered by the server.
        tvUpdateContent.text = String.format("有最新，当前版本:%s", currentAppVersionName)
        tvUpdateContent.setBackgroundResource(AppResources.drawable.U0)
    }

    private fun setLatestVersionStyle() {
        tvUpdateContent.text = String.format("无更新，当前版本:%s", currentAppVersionName)
        tvUpdateContent.setBackgroundResource(AppResources.drawable.P0)
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can change the TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangePlayerDecoder(event: PlayerDecodeEvent) {
        tvPlayerDecoder.text = if (event.isPlayerDecoderHard) "硬解" else "软解"
    }
}
