/*
 * Flexbox layout manager, left open for subclassing, whose layout pass catches and prints any
 * Exception from the base layout instead of letting it propagate.
 */
package com.taldazo.note18.tools

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

open class WrapFlexLayoutManager(context: Context) : FlexboxLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
