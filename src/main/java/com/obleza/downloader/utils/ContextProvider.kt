/*
 * Stores the application Context in a static field when the system creates this provider, so other
 * code can read ContextProvider.application without being passed a context. The data methods serve
 * nothing: query and getType return null, and delete and update return -1.
 */
package com.obleza.downloader.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class ContextProvider: ContentProvider() {

    companion object{
        /**
         * Reading it before the provider's onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Context
    }

    fun initApplication(context: Context){
        application = context
    }

    override fun onCreate(): Boolean {
        // A provider's context is attached before onCreate, so it is non-null here.
        initApplication(context!!)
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

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }
}
