/*
 * Each getInstance call makes a new wrapper over the same named file, opened through the
 * application context so that no activity is kept by it.
 */
package com.startapp.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes the app's own SharedPreferences.
 */
class PreferencesManager private constructor(context: Context) {
    private val preferences: SharedPreferences =
            context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun setBooleanValue(key: String, value: Boolean) {
        // apply writes to disk in the background, while getBooleanValue sees the new value at
        // once.
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    companion object {
        private const val PREFERENCES_NAME = "com.startapp.preferences"

        @JvmStatic
        fun getInstance(context: Context) = PreferencesManager(context)
    }
}
