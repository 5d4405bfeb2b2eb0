/*
 * Lets the user choose whether downloads are stored on internal phone storage or on the SD card,
 * and shows each option's total and free space. initView finds the views, hides the SD option when
 * FileUtils.hasSdcardCache() is false, and marks the current choice. init then fills in the
 * capacity text, using the visibility that initView set. A tap goes through onNoDoubleClick to
 * switchDownloadPath, which applies the change at once or asks for confirmation while downloads
 * are running. onPathChoose saves the choice in MultiDownloadManager, updates the check marks and
 * posts a DownloadPathEvent.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.R
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.DownloadPathEvent
import org.greenrobot.eventbus.EventBus as EventDispatcher
import listener.NoDoubleClickListener
import app.util.FileUtils

class StorePathFragment : BaseFragment(), NoDoubleClickListener {

    private lateinit var layoutPhone: View
    private lateinit var layoutSdCard: View
    private lateinit var tvPhonePath: TextView
    private lateinit var tvSdCardPath: TextView
    private lateinit var ivPhoneSelect: ImageView
    private lateinit var ivSdCardSelect: ImageView

    /**
     * True while the phone option is marked selected; only setStorePathUI sets it, so it always
     * matches the check-mark icons.
     */
    private var isSelectedInner = false

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_store_path, container, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        layoutPhone = rootView.findViewById(R.id.layout_phone)
        layoutSdCard = rootView.findViewById(R.id.layout_sd_card)
        tvPhonePath = rootView.findViewById(R.id.tv_phone_path)
        tvSdCardPath = rootView.findViewById(R.id.tv_sd_card_path)
        ivPhoneSelect = rootView.findViewById(R.id.iv_phone_select)
        ivSdCardSelect = rootView.findViewById(R.id.iv_sd_card_select)

        layoutSdCard.visibility = if (FileUtils.hasSdcardCache()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The SD option is marked only when the manager stores SD and the SD row is shown; if the
        // manager says SD but no SD card was found, the phone option is marked and the stored
        // setting is left as it is.
        if (MultiDownloadManager.isDownloadSdcard()) {
            if (layoutSdCard.visibility == View.VISIBLE) {
                setStorePathUI(false)
            } else {
                setStorePathUI(true)
            }
        } else {
            setStorePathUI(true)
        }
    }

    override fun bindEvent() {
        super.bindEvent()
        layoutPhone.setOnClickListener(this)
        layoutSdCard.setOnClickListener(this)
    }

    override fun init(savedInstanceState: Bundle?) {
        tvPhonePath.text = String.format(
            "总容量%s，可用空间%s",
            ConvertUtils.byte2FitMemorySize(FileUtils.getDataTotalSize(), 0),
            ConvertUtils.byte2FitMemorySize(FileUtils.getDataAvailableSize(), 0)
        )

        // The SD text is filled only for a visible row, so the SD size calls are skipped when no
        // SD card was found; this depends on initView having run first.
        if (layoutSdCard.visibility == View.VISIBLE) {
            tvSdCardPath.text = String.format(
                "总容量%s，可用空间%s",
                ConvertUtils.byte2FitMemorySize(FileUtils.getSdcardTotalSize(), 0),
                ConvertUtils.byte2FitMemorySize(FileUtils.getSdcardAvailableSize(), 0)
            )
        }
    }

    override fun onNoDoubleClick(v: View?) {
        super<NoDoubleClickListener>.onNoDoubleClick(v)
        // A tap acts only on the option that is not already marked; tapping the selected option
        // does nothing.
        if (v == layoutPhone) {
            if (!isSelectedInner) {
                switchDownloadPath(isSdcard = false)
            }
        } else if (v == layoutSdCard) {
            if (isSelectedInner) {
                switchDownloadPath(isSdcard = true)
            }
        }
    }

    private fun setStorePathUI(isInner: Boolean) {
        isSelectedInner = isInner
        if (isInner) {
            ivPhoneSelect.setBackgroundResource(R.drawable.ic_store_path_selected)
            ivSdCardSelect.setBackgroundResource(R.drawable.ic_store_path_unselected)
        } else {
            ivPhoneSelect.setBackgroundResource(R.drawable.ic_store_path_unselected)
            ivSdCardSelect.setBackgroundResource(R.drawable.ic_store_path_selected)
        }
    }

    /**
     * While a download is running, the change waits until the user confirms it in the dialog;
     * otherwise it is applied at once.
     */
    private fun switchDownloadPath(isSdcard: Boolean) {
        if (MultiDownloadManager.hasDownloadingTask()) {
            showDownloadingDialog(isSdcard)
            return
        }
        onPathChoose(isSdcard)
    }

    private fun onPathChoose(isSdcard: Boolean) {
        MultiDownloadManager.setDownloadSdcard(isSdcard)
        // isSdcard true means the SD card was chosen, so the phone mark is its inverse.
        setStorePathUI(!isSdcard)
        EventDispatcher.getDefault().post(DownloadPathEvent())
    }

    private fun showDownloadingDialog(isSdcard: Boolean) {
        val activity = requireActivity() as BaseActivity
        activity.showConfirmDialog(
            getString(R.string.downloading_switch_path_tip),
            "切换目录",
            { _ -> onPathChoose(isSdcard) },
            "取消"
        )
    }
}
