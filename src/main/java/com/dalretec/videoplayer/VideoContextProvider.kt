/*
 * Captures an application-wide Context at startup, since Android creates content providers before
 * the application runs. onCreate stores the provider's context in the companion field application,
 * which other code reads from there. Every data method is a stub that returns null or -1, so the
 * provider serves no content.
 */
package com.dalretec.videoplayer

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * 用于 provide 全局变量（Context）
 */
@SuppressLint("StaticFieldLeak")
class VideoContextProvider: ContentProvider() {
    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var application: Context
    }
    fun initialize(context: Context) {
        application = context
    }
    override fun onCreate(): Boolean {
        initialize(context!!)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

}
