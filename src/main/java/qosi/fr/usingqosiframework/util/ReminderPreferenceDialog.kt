/*
 * The picker is built in onCreateDialogView at the preference's current days and read back in
 * onDialogClosed. The preference is found through the key in the arguments, so instances come from
 * newInstance.
 */
package qosi.fr.usingqosiframework.util

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Picks the number of days of a ReminderPreference, from 0 (no reminder) to MAX_DAYS.
 */
class ReminderPreferenceDialog : PreferenceDialogFragmentCompat() {

    private lateinit var picker: NumberPicker

    override fun onCreateDialogView(context: Context): View {
        picker = NumberPicker(context)
        picker.minValue = 0
        picker.maxValue = MAX_DAYS
        // Works only for a ReminderPreference; any other preference fails the cast.
        picker.value = (preference as ReminderPreference).days
        return picker
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        val reminder = preference as ReminderPreference
        // Cancel, or a change listener that returns false, leaves days unchanged.
        if (positiveResult && reminder.callChangeListener(picker.value)) {
            reminder.days = picker.value
        }
    }

    companion object {
        private const val MAX_DAYS = 30

        fun newInstance(key: String): ReminderPreferenceDialog {
            val dialog = ReminderPreferenceDialog()
            // ARG_KEY is the argument PreferenceDialogFragmentCompat reads to find its preference.
            dialog.arguments = Bundle().apply { putString(ARG_KEY, key) }
            return dialog
        }
    }
}
