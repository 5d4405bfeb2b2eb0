/*
 * Turns the web addresses in a text into clickable links when link mode is on, and otherwise shows
 * the text as given.
 */
package com.taldazo.note18.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppUtils

/**
 * TextView for message text: with isOpenRegionUrl set, the web addresses in urlText become links
 * that open in the browser. Set isOpenRegionUrl before urlText.
 */
class HttpTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var isOpenRegionUrl = false

    var urlText: String? = null
        set(value) {
            field = value
            // Links are built only inside this setter, so changing isOpenRegionUrl afterwards has
            // no effect until urlText is set again.
            if (!isOpenRegionUrl || value.isNullOrEmpty()) {
                text = value
                return
            }
            val spannable = SpannableString(value)
            val matcher = Patterns.WEB_URL.matcher(value)
            // Each Patterns.WEB_URL match gets its own span over exactly the matched characters,
            // so the text between addresses stays plain.
            while (matcher.find()) {
                val url = matcher.group()
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // An address without a scheme opens as http.
                        AppUtils.openUrl(if (url.contains("://")) url else "http://$url")
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text = spannable
            // Without LinkMovementMethod, the TextView does not pass touches to a ClickableSpan,
            // and the links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
}
