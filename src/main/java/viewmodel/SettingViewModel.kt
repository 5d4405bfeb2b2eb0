/*
 * Passes the callback straight to BaseViewModel's doHttpUpgrade, so the settings screen's update
 * check runs the same request code.
 */
package viewmodel

import app.viewmodel.BaseViewModel
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.response.UpdateResponse

/**
 * 设置页：检查更新
 */
class SettingViewModel : BaseViewModel() {

    /** Asks the server for the latest version (the same upgrade request as after startup). */
    fun checkUpdate(callback: OnRetrofitResultListener<UpdateResponse>) {
        doHttpUpgrade(callback)
    }
}
