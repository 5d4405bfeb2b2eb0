/*
 * Delegated property backed by one shared preferences file. Reading picks a typed getter from the
 * runtime type of the default, and writing picks a typed putter from the runtime type of the new
 * value and then calls apply. Every delegate opens the same file, so two delegates with the same
 * key share one stored value.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in the app's SharedPreferences under [key]; the default's type picks the
 * preference type (String, Boolean, Int, Long or Float).
 */
class PreferenceDelegate<T>(context: Context, private val key: String, private val default: T) :
    ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // A null default matches no branch and throws. The stored entry must also have the
        // default's type, because SharedPreferences getters throw ClassCastException on a
        // mismatch.
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("Unsupported preference type for $key")
            }
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            apply()
        }
    }

    /** Removes the stored value, so the default shows again. */
    fun reset() {
        prefs.edit().remove(key).apply()
    }

    companion object {
        private const val PREFS_NAME = "app_settings"
    }
}
