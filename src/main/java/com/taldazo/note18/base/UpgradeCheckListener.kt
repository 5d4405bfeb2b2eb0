/*
 * Handles the upgrade-check response for a BaseActivity. It saves the server's version number and
 * stops unless that number is newer than the installed one. Otherwise it logs an analytics event
 * and shows the upgrade dialog when type is 0, or opens UpgradeActivity with the update data.
 * Failures are ignored.
 */
package com.taldazo.note18.base

import android.content.Intent
import app.util.AnalysisUtils
import app.util.AppSettings
import app.util.AppUtils
import com.taldazo.note18.UpgradeActivity
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.response.UpdateResponse

class UpgradeCheckListener(private val activity: BaseActivity) : OnRetrofitResultListener<UpdateResponse> {

    override fun onSuccess(result: UpdateResponse) {
        if (activity.isFinishingOrDestroyed() || result.data == null) {
            return
        }
        val versionCode = AppUtils.getVersionCode()
        // A missing version becomes -1 and is still saved; it is then never newer, so the method
        // returns.
        val netVersionCode = result.data?.versionNumber ?: -1
        AppSettings.getInstance().latestNetAppVersion = netVersionCode
        if (netVersionCode <= versionCode) {
            return
        }
        //统计
        var className = "页面"
        // Type 0 labels the event as a dialog; any other type labels it as a page.
        if (result.data != null && result.data!!.type == 0) {
            className = "弹窗"
        }
        AnalysisUtils.onEventObject("upgrade", "show_dialog", "${UpgradeCheckListener::class.java.simpleName} -> $className")

        //弹窗或跳转升级页
        if (result.data != null && result.data!!.type == 0) {
            activity.showUpgradeDialog(result.data)
        } else {
            val intent = Intent(activity, UpgradeActivity::class.java)
            // The update content travels to UpgradeActivity as an extra under this key.
            intent.putExtra("main_to_update", result.data)
            activity.startActivity(intent)
        }
    }

    override fun onFailed(msg: String) {
    }

}
