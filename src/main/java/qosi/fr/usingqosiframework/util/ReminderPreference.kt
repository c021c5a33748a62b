package qosi.fr.usingqosiframework.util

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference
import qosi.fr.usingqosiframework.R

/**
 * The test reminder's delay, a number of days (0: no reminder), stored as an int under its key
 * and picked in ReminderPreferenceDialog.
 */
class ReminderPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    var days = 0
        set(value) {
            field = value
            persistInt(value)
            summary = if (value > 0) context.getString(R.string.settings_reminder_summary, value)
                else context.getString(R.string.settings_reminder_off)
        }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, 0)

    override fun onSetInitialValue(defaultValue: Any?) {
        days = getPersistedInt(defaultValue as? Int ?: 0)
    }
}
