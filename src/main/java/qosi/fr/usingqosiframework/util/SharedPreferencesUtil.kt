/*
 * Each call fetches the default preferences of the given context and reads or writes one key.
 * saveLong uses apply, which writes to disk in the background while later reads in the process see
 * the new value at once.
 */
package qosi.fr.usingqosiframework.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Reads and writes the app's values in the default preferences, the file the settings screen
 * writes too.
 */
object SharedPreferencesUtil {

    private fun preferences(context: Context?): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    @JvmStatic
    fun getValueFromPreferences(context: Context?, key: String, defaultValue: Boolean): Boolean =
        preferences(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun getLong(context: Context?, key: String, defaultValue: Long): Long =
        preferences(context).getLong(key, defaultValue)

    @JvmStatic
    fun saveLong(context: Context?, key: String, value: Long) {
        preferences(context).edit().putLong(key, value).apply()
    }

    /**
     * The elvis covers a null from the platform call, so the result is never null.
     */
    @JvmStatic
    fun getString(context: Context?, key: String, defaultValue: String): String =
        preferences(context).getString(key, defaultValue) ?: defaultValue
}
