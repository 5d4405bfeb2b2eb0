/*
 * Shows a list of cast devices, one row per CastDevice, and binds only the device name into the
 * row's text view.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import app.cast.model.CastDevice

class CastScreenDevicesAdapter(data: ArrayList<CastDevice>): BaseQuickAdapter<CastDevice, BaseViewHolder>(R.layout.item_cast_screen_device, data) {
    override fun convert(holder: BaseViewHolder, item: CastDevice) {
        holder.setText(R.id.tv_name, item.name)
    }
}
