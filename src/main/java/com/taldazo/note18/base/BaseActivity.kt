/*
 * Base for the app's screens. It styles the system bars, passes resources through DensityAdapter
 * and inflates the layout. It then runs the subclass hooks in a fixed order and ties the screen to
 * EventBus, a network-state receiver and ad logging over its lifecycle. It keeps one loading
 * dialog, one error dialog and one upgrade dialog per screen, and reuses fragments the
 * FragmentManager already holds under fixed tags. Network events lead to a token refresh and an
 * upgrade check, whose result returns through UpgradeCheckListener to showUpgradeDialog or an
 * upgrade screen.
 */
package com.taldazo.note18.base

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dialog.UpdateDialog
import app.util.AnalysisUtils
import app.util.AppSettings
import app.util.AppUtils
import app.util.DensityAdapter
import app.viewmodel.BaseViewModel
import com.taldazo.note18.DownloadPlayerActivity
import com.taldazo.note18.MainActivity
import com.taldazo.note18.OpenActivity
import com.taldazo.note18.UpgradeActivity
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.dialog.CommonDialogFragment
import com.taldazo.note18.dialog.CommonLoadingDialogFragment
import com.taldazo.note18.event.AppThemeEvent
import com.taldazo.note18.network.NetStateChangeReceiver
import com.taldazo.note18.network.response.NetworkResponse
import com.taldazo.note18.network.response.UpdateContentResponse
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ads.AdLogFormatter

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /** 异常对话框 */
    private var errorDialog: CommonDialogFragment? = null

    /** 加载中对话框 */
    private var loadingDialog: CommonLoadingDialogFragment? = null

    /** 升级对话框 */
    private var upgradeDialog: UpdateDialog? = null

    /** 布局id */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化控件
     */
    protected open fun initViews() {
    }

    /**
     * 初始化数据
     */
    protected open fun initData() {
    }

    /**
     * 其他页面传递时参数
     */
    protected open fun initExtras(savedInstanceState: Bundle?) {
    }

    /**
     * 适配状态栏样式
     */
    protected open fun applyStatusBarStyle() {
        // The type checks run from top to bottom, so a screen matching an earlier branch never
        // reaches a later one.
        if (this is OpenActivity) {
            UltimateBarX.statusBar(this)
                .fitWindow(false)
                .light(true)
                .apply()
            UltimateBarX.navigationBar(this)
                .fitWindow(true)
                .transparent()
                .apply()
        } else if (this is UpgradeActivity) {
            UltimateBarX.statusBar(this)
                .fitWindow(true)
                .transparent()
                .apply()
            UltimateBarX.navigationBar(this)
                .light(true)
                .apply()
        } else if (this is VideoDetailActivity || this is DownloadPlayerActivity) {
            // Video screens set a black status bar directly; the flag lets the window draw the bar
            // background, so statusBarColor takes effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        } else if (this is MainActivity) {
            UltimateBarX.statusBarOnly(this)
                .fitWindow(true)
                .light(true)
                .apply()
        } else {
            UltimateBarX.statusBarOnly(this)
                .fitWindow(true)
                .light(true)
                .apply()
        }
    }

    /** 是否此页面已被销毁 */
    fun isFinishingOrDestroyed(): Boolean {
        // Returns true once finish() has been called or the activity is destroyed; the dialog and
        // callback paths check it before touching the UI.
        return isFinishing || isDestroyed
    }

    //region 系统与结构

    override fun getResources(): Resources? {
        // Every resource lookup goes through DensityAdapter with the base resources and 360. The
        // result may be null, which isDarkMode allows for.
        return DensityAdapter.adaptResources(this, super.getResources(), 360)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在super.onCreate之前应用状态栏样式
        applyStatusBarStyle()

        super.onCreate(savedInstanceState)
        // When DensityAdapter reports the screen finished, onCreate stops before the layout, the
        // hooks and EventBus registration run.
        if (DensityAdapter.finishIfLauncherRoot(this)) {
            return
        }
        DensityAdapter.setSecureFlag(this)
        setContentView(getLayoutId())

        // The hooks run after setContentView so views exist, in this order: initViews, initData,
        // then initExtras. Data loading therefore happens before the extras and the saved state
        // are read.
        initViews()
        initData()
        initExtras(savedInstanceState)
        // Registration comes last, so no theme or network event arrives before the hooks finish.
        registerEventBus()
    }

    /** 黑/暗模式启用 */
    fun isDarkMode(): Boolean {
        // With no resources, uiMode falls back to UI_MODE_NIGHT_YES, so the check reports dark
        // mode.
        val uiMode = resources?.configuration?.uiMode ?: Configuration.UI_MODE_NIGHT_YES
        // The mask keeps only the night bits, so a uiMode combining a normal type with night-yes
        // still counts as dark.
        return (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    override fun onResume() {
        super.onResume()
        // VideoDetailActivity gets its black status bar set again each time it resumes.
        if (this is VideoDetailActivity) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        }
        AdLogFormatter.onResume(this)
        // Network changes are watched only between onResume and onPause.
        NetStateChangeReceiver.registerReceiver(this)
    }

    override fun onPause() {
        super.onPause()
        AdLogFormatter.onPause(this)
        NetStateChangeReceiver.unRegisterReceiver(this)
    }

    override fun onDestroy() {
        // DialogFragment.dismiss commits a transaction, which fails after the state is saved, so
        // the two fragment dialogs are dismissed only before that point.
        if (!supportFragmentManager.isStateSaved) {
            errorDialog?.dismiss()
            errorDialog = null
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        upgradeDialog?.dismiss()
        upgradeDialog = null
        super.onDestroy()
        // The check is needed because OpenActivity and screens finished early in onCreate never
        // register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    //endregion

    //region 弹窗

    /**
     * 显示加载中
     */
    fun showLoadingDialog() {
        // After recreation the FragmentManager may already hold a restored dialog under the tag,
        // and reusing it avoids a second copy.
        if (loadingDialog == null) {
            loadingDialog = supportFragmentManager.findFragmentByTag("loadingDialog") as? CommonLoadingDialogFragment
                ?: CommonLoadingDialogFragment()
        }
        if (loadingDialog?.isAdded == true) {
            return
        }
        // showNow commits at once, so isAdded is already true for the next call.
        loadingDialog?.showNow(supportFragmentManager, "loadingDialog")
    }

    /**
     * 显示异常弹窗
     */
    fun showErrorDialog(msg: String, hintStr: String? = null, listener: View.OnClickListener? = null, msg2: String? = null, listener2: View.OnClickListener? = null) {
        if (errorDialog == null) {
            errorDialog = supportFragmentManager.findFragmentByTag("errorDialog") as? CommonDialogFragment
                ?: CommonDialogFragment()
        }
        // The text and listeners are set before the visibility check, so an already-visible dialog
        // is still given the new data.
        errorDialog?.setDialogData(msg, hintStr, listener, msg2, listener2)
        val error = errorDialog ?: return
        if (error.isVisible) {
            return
        }
        // Any exception from showNow is swallowed, and the dialog simply does not appear.
        try {
            errorDialog?.showNow(supportFragmentManager, "errorDialog")
        } catch (e: Exception) {
        }
    }

    /**
     * 隐藏加载中
     */
    fun dismissLoadingDialog() {
        // Allowing state loss lets async results hide the spinner after the state is saved.
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * 隐藏异常弹窗
     */
    fun dismissErrorDialog() {
        errorDialog?.dismiss()
    }

    /** The names the screens ask for the error dialog by: message, confirm label and action, cancel label. */
    fun showConfirmDialog(msg: String, hintStr: String?, listener: View.OnClickListener?, msg2: String? = null) =
        showErrorDialog(msg, hintStr, listener, msg2)

    /**
     * negativeText fills the msg2 slot, and no second listener is passed.
     */
    fun showDialog(msg: String, hintStr: String?, positiveCallback: View.OnClickListener?, negativeText: String? = null) =
        showErrorDialog(msg, hintStr, positiveCallback, negativeText)

    fun showMessageDialog(message: String, mainText: String?, onMainClick: View.OnClickListener?) =
        showErrorDialog(message, mainText, onMainClick)

    fun showTipDialog(msg: String, hintStr: String?, listener: View.OnClickListener?) =
        showErrorDialog(msg, hintStr, listener)

    /** The name the screens call dismissLoadingDialog by. */
    fun hideLoadingDialog() = dismissLoadingDialog()
    //endregion

    //region ViewModel

    /**
     * 获取viewModel
     */
    protected fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        // The provider is scoped to this activity, so repeated calls with the same class return
        // one instance.
        return ViewModelProvider(this)[modelClass]
    }

    /** The name the screens call getViewModel by. */
    protected fun <T : ViewModel> createViewModel(modelClass: Class<T>): T = getViewModel(modelClass)
    //endregion

    //region EventBus

    private fun registerEventBus() {
        // OpenActivity never registers, so it gets neither theme nor network events.
        if (this is OpenActivity) {
            return
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * setLocalNightMode applies the mode to this activity only, not app-wide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppThemeChangedEvent(event: AppThemeEvent) {
        // 设置夜间模式
        delegate.setLocalNightMode(event.mode)
    }

    /**
     * Created on the first network event that passes the checks and reused afterwards.
     */
    private var userViewModel: BaseViewModel? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkEvent(event: NetworkResponse) {
        // 有网络时检查登录状态并检查升级
        if (isFinishingOrDestroyed() || !event.isNetwork) {
            return
        }
        if (userViewModel == null) {
            userViewModel = getViewModel(BaseViewModel::class.java)
        }
        // The work runs in the view model's scope, so it is cancelled when that view model is
        // cleared.
        userViewModel?.viewModelScope?.launch {
            // An invalid token is refreshed first; a null response or a nonzero code ends the
            // check before any upgrade request.
            if (userViewModel?.isTokenValid() == false) {
                val response = userViewModel?.updateAndGetToken()
                if (response == null || response.code != 0) {
                    return@launch
                }
            }
            if (BaseApplication.isSkipUpgradeCheck()) {
                return@launch
            }
            // If the stored version is 120 and the installed version is 120, the check stops here.
            if (AppSettings.getInstance().latestNetAppVersion2 <= AppUtils.getVersionCode()) {
                return@launch
            }
            //已经显示
            if (getUpgradeDialog()?.isShowing == true) {
                return@launch
            }
            // The result comes back through UpgradeCheckListener, which may call
            // showUpgradeDialog.
            userViewModel?.checkUpgrade(UpgradeCheckListener(this@BaseActivity))
        }
    }
    //endregion

    //region upgrade

    fun getUpgradeDialog(): UpdateDialog? = upgradeDialog

    fun setUpgradeDialog(dialog: UpdateDialog?) {
        this.upgradeDialog = dialog
    }

    fun showUpgradeDialog(updateContent: UpdateContentResponse?) {
        if (isFinishingOrDestroyed() || updateContent == null) {
            return
        }
        try {
            // Any open upgrade dialog is dismissed and replaced, so at most one is tracked.
            if (upgradeDialog != null) {
                upgradeDialog!!.dismiss()
                upgradeDialog = null
            }
            upgradeDialog = UpdateDialog(this, updateContent)
            upgradeDialog?.show()
        } catch (e: Exception) {
            // A failure to show is printed and reported as an analytics event rather than thrown.
            e.printStackTrace()
            AnalysisUtils.onEventObject("upgrade", "show_dialog_error", e.message)
        }
    }
    //endregion
}
