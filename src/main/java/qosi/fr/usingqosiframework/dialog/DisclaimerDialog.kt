package qosi.fr.usingqosiframework.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import qosi.fr.usingqosiframework.R

/**
 * The terms of use. It can only be closed by accepting them, which stores "sprefs_disclaimer" so
 * that the home screen no longer shows it.
 */
class DisclaimerDialog : DialogFragment() {

    fun showDialog(activity: FragmentActivity, tag: String?) {
        isCancelable = false
        show(activity.supportFragmentManager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.disclaimer_title)
            .setMessage(R.string.disclaimer_message)
            .setPositiveButton(R.string.disclaimer_accept) { _, _ ->
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean("sprefs_disclaimer", true).apply()
            }
            .create()
}
