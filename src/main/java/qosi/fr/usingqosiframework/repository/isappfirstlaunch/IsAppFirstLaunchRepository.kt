package qosi.fr.usingqosiframework.repository.isappfirstlaunch

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Whether the app is still in its first launch: true until monitoring has been started once.
 */
class IsAppFirstLaunchRepository private constructor(private val preferences: SharedPreferences) {

    fun isAppFirstLaunch(): Boolean = preferences.getBoolean(KEY, true)

    fun isNoMoreFirstLaunch() {
        preferences.edit().putBoolean(KEY, false).apply()
    }

    companion object {
        private const val KEY = "sprefs_app_first_launch"

        fun with(context: Context) = IsAppFirstLaunchRepository(PreferenceManager.getDefaultSharedPreferences(context))
    }
}
