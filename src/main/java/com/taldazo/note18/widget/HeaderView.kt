/*
 * Title bar set up from the XML attributes title, menuText and showBackButton. Afterwards the
 * title and menu text can be changed and an edit click listener attached. The menu text view is
 * hidden whenever its text is null or empty.
 */
package com.taldazo.note18.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldazo.note18.R

class HeaderView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val titleView: TextView
    private val menuView: TextView
    private val backButton: View
    private val editButton: View

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_header_view, this, true)
        // All attributes are read before recycle returns the TypedArray. showBackButton defaults
        // to true when absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        val title = typedArray.getString(R.styleable.HeaderView_title)
        val menuText = typedArray.getString(R.styleable.HeaderView_menuText)
        val showBack = typedArray.getBoolean(R.styleable.HeaderView_showBackButton, true)
        typedArray.recycle()
        titleView = root.findViewById(R.id.tv_header_title)
        menuView = root.findViewById(R.id.tv_header_menu)
        backButton = root.findViewById(R.id.iv_header_back)
        editButton = root.findViewById(R.id.header_edit)
        titleView.text = title
        // Back acts only when the context is an Activity; with any other Context the tap does
        // nothing.
        backButton.setOnClickListener { _ ->
            if (context is Activity) {
                context.onBackPressed()
            }
        }
        if (TextUtils.isEmpty(menuText))
            menuView.visibility = GONE
        else {
            menuView.visibility = VISIBLE
            menuView.text = menuText
        }
        backButton.visibility = if (showBack) VISIBLE else GONE
    }

    fun hideMenu() {
        menuView.visibility = GONE
    }

    /**
     * Returns the stored text even when hideMenu has hidden the menu.
     */
    fun getMenuText() = menuView.text.toString()
    /**
     * Null or empty text hides the menu without replacing its old text.
     */
    fun setMenuText(text: String?) {
        if (TextUtils.isEmpty(text))
            menuView.visibility = GONE
        else {
            menuView.visibility = VISIBLE
            menuView.text = text
        }
    }

    fun setOnEditClickListener(listener: OnClickListener) {
        editButton.setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
