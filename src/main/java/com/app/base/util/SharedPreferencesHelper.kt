package com.app.base.util

import android.content.Context
import android.content.SharedPreferences
import com.app.base.BaseApplication

/**
 * Key/value settings in one SharedPreferences file of the application context. The type read or
 * written follows the value's type: String, Int, Boolean, Float or Long (others are stored as
 * their toString()).
 */
object SharedPreferencesHelper {

    private const val FILE_NAME = "share_data"

    /**
     * Reads BaseApplication.context, which is lateinit. Calls made before BaseApplication.onCreate
     * throw.
     */
    private fun prefs(): SharedPreferences =
        BaseApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** Stores value under key. */
    @JvmStatic
    fun setParam(key: String, value: Any?) {
        val editor = prefs().edit()
        when (value) {
            // A null value removes the key, so getParam then returns its default.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background. getParam sees the new value at once.
        editor.apply()
    }

    /** The value stored under key, read as defaultObject's type; defaultObject when absent. */
    @JvmStatic
    fun getParam(key: String, defaultObject: Any): Any {
        val sp = prefs()
        // The default's type picks the getter. A key stored with another type throws
        // ClassCastException, for example a value stored as Int and read with a "" default.
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject) ?: defaultObject
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString()) ?: defaultObject
        }
    }
}
