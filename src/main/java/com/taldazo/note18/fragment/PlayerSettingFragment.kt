/*
 * Lets the user choose between hardware and software decoding through two radio-style rows. The
 * choice is read from PlayerConfig in init and kept in isEnableHardDecoder. Each change repaints
 * both indicators, saves the value back to PlayerConfig and posts a PlayerDecodeEvent on the
 * default EventBus.
 */
package com.taldazo.note18.fragment

import org.greenrobot.eventbus.EventBus as EventDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.PlayerDecodeEvent
import config.PlayerConfig
import listener.NoDoubleClickListener

class PlayerSettingFragment : BaseFragment(), NoDoubleClickListener {

    private lateinit var layoutHard: View
    private lateinit var layoutSoft: View

    private lateinit var ivHard: View
    private lateinit var ivSoft: View

    /**
     * The true default only lasts until init replaces it with the stored setting.
     */
    private var isEnableHardDecoder = true

    override fun layoutView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(AppResources.layout.fragment_player_setting, parent, false)
    }

    override fun initView(view: View) {
        super.initView(view)
        layoutHard = view.findViewById(AppResources.id.layout_hard_decoder)
        layoutSoft = view.findViewById(AppResources.id.layout_soft_decoder)
        ivSoft = view.findViewById(AppResources.id.iv_soft_decoder)
        ivHard = view.findViewById(AppResources.id.iv_hard_decoder)
    }

    override fun bindEvent() {
        super.bindEvent()
        layoutHard.setOnClickListener(this)
        layoutSoft.setOnClickListener(this)
    }

    override fun init(savedInstanceState: Bundle?) {
        isEnableHardDecoder = PlayerConfig.instance.isHardDecoderEnabled()
        // Reusing the setter here paints the indicators but also re-saves the config and posts an
        // event once each time the screen opens, even without a change.
        setEnableHardDecoder()
    }

    /**
     * Keeping icons, stored setting and event in one method keeps all three in step.
     */
    private fun setEnableHardDecoder() {
        if (isEnableHardDecoder) {
            ivHard.setBackgroundResource(AppResources.drawable.ic_radio_checked)
            ivSoft.setBackgroundResource(AppResources.drawable.ic_radio_unchecked)
        } else {
            ivHard.setBackgroundResource(AppResources.drawable.ic_radio_unchecked)
            ivSoft.setBackgroundResource(AppResources.drawable.ic_radio_checked)
        }
        PlayerConfig.instance.setHardDecoderEnabled(isEnableHardDecoder)
        EventDispatcher.getDefault().post(PlayerDecodeEvent(isEnableHardDecoder))
    }

    override fun onNoDoubleClick(v: View?) {
        super.onNoDoubleClick(v)
        // The clicked view is compared with the two rows; tapping the row that is already selected
        // changes nothing, so no duplicate save or event happens.
        when (v) {
            layoutHard -> {
                if (!isEnableHardDecoder) {
                    isEnableHardDecoder = true
                    setEnableHardDecoder()
                }
            }

            layoutSoft -> {
                if (isEnableHardDecoder) {
                    isEnableHardDecoder = false
                    setEnableHardDecoder()
                }
            }
            else -> {}
        }
    }
}
