/*
 * Shows a feedback conversation where each message's roleId picks its row through
 * SuggestTypeDelegate: 1 is the user's message, 2 a reply and 3 a system row. User and reply rows
 * get their text and a time stamp from formatActionTime. System rows are inflated, but no fields
 * are written into them.
 */
package com.taldazo.note18.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.SuggestDetailInfoResponse
import com.taldazo.note18.widget.HttpTextView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SuggestAdapter(feedbackInfos: ArrayList<SuggestDetailInfoResponse>) :
    BaseDelegateMultiAdapter<SuggestDetailInfoResponse, BaseViewHolder>(feedbackInfos) {
    init {
        setMultiTypeDelegate(SuggestTypeDelegate())
        getMultiTypeDelegate()?.run {
            addItemType(ITEM_TYPE_USER, R.layout.item_suggest_user)
            addItemType(ITEM_TYPE_REPLY, R.layout.item_suggest_reply)
            addItemType(ITEM_TYPE_SYSTEM, R.layout.item_suggest_system)
        }
    }

    override fun convert(holder: BaseViewHolder, item: SuggestDetailInfoResponse) {
        // actionDate is in seconds and is multiplied by 1000 below; a null value is treated as 0.
        val accuateDate: Long = item.actionDate ?: 0

        if (item.roleId == ITEM_TYPE_USER) {
            holder.setText(R.id.tv_suggest_user_msg, item.msg)
                .setText(R.id.tv_suggest_user_time, formatActionTime(accuateDate * 1000))
        } else if (item.roleId == ITEM_TYPE_REPLY) {
            // Reply text goes into an HttpTextView, with isOpenRegionUrl switched on before
            // urlText is set; if the view is missing, the text is skipped.
            holder.getViewOrNull<HttpTextView>(R.id.tv_suggest_reply_msg)?.apply {
                isOpenRegionUrl = true
            }?.urlText = item.msg
            holder.setText(R.id.tv_suggest_reply_time, formatActionTime(accuateDate * 1000))
        }

    }

    /**
     * The pattern uses a 12-hour hour, so the morning or afternoon marker is chosen from
     * HOUR_OF_DAY and inserted after the first 11 characters, which are the date and its trailing
     * space. At 15:30 the result is the date, then 下午, then 03:30.
     */
    fun formatActionTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault())
        var format = simpleDateFormat.format(Date(time))
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val am = if (calendar[Calendar.HOUR_OF_DAY] >= 12) {
            "下午"
        } else {
            "上午"
        }

        if (!TextUtils.isEmpty(format) && format.length >= 10) {
            return format.substring(0, 11) + am + format.substring(11)
        }

        return ""
    }

    companion object {
        const val ITEM_TYPE_USER = 1
        const val ITEM_TYPE_REPLY = 2
        const val ITEM_TYPE_SYSTEM = 3
    }
}
