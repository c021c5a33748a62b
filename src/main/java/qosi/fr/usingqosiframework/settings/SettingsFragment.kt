/*
 * Builds the settings screen from the settings XML resource and wires its preferences to
 * behaviour: the displayed unit, the default dialer role, uploading pending cycles, the call
 * quality notification, the test reminder, and the tutorial and about screens. Unit and
 * pending-cycle state lives in SettingsViewModel, created in onCreate before onViewCreated uses
 * it; the fragment observes its LiveData to update the pending-data row and show upload errors.
 * The dialer rows follow the system's current default dialer, checked again in onResume and after
 * the role request returns in onActivityResult. Between onStart and onStop the fragment also
 * listens to shared preferences to reschedule the test reminder.
 */
package qosi.fr.usingqosiframework.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.text.Html
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference

import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosi.fr.usingqosiframework.settings.about.AboutActivity
import qosi.fr.usingqosiframework.tutorial.TutorialActivity
import qosi.fr.usingqosiframework.util.ReminderPreference
import qosi.fr.usingqosiframework.util.ReminderPreferenceDialog
import qosi.fr.usingqosiframework.util.TestReminder

import qosiframework.QOSI

import timber.log.Timber

/**
 * Implements the shared preference listener itself, so onStart and onStop can register and
 * unregister this instance directly.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        /** Value of request to set default dialer, used in onActivityResult().  */
        private const val REQUEST_CODE_SET_DEFAULT_DIALER = 1234
    }

    /**
     * Assigned in onCreate, which runs before onViewCreated and the other callbacks that read it.
     */
    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same model instance is returned again when the fragment
        // is recreated after a configuration change.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        // With readAgain false, defaults are written only when they have not been applied before,
        // so values the user already chose are kept and later reads such as getBoolean find stored
        // values.
        PreferenceManager.setDefaultValues(context, R.xml.settings, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /*
         * Category: Display
         */
        val displayedUnitPref = findPreference<Preference>(resources.getString(
            R.string.preference_key_displayed_unit)) as ListPreference

        // The entry is null when no stored value matches any entry, for example on a first launch
        // with no default unit.
        var summary = displayedUnitPref.entry?.toString()
        if (summary == null) { // No entry selected yet: fall back to "kbps"
            // If "kbps" is a value at index 2, for example, it is stored in the view model and the
            // preference, and entries[2] becomes the summary; if it is not a value, a generic
            // summary is shown instead.
            val index = displayedUnitPref.findIndexOfValue("kbps")
            if (index >= 0) {
                settingsViewModel.setDisplayedUnitPref("kbps")
                displayedUnitPref.setValueIndex(index)
                summary = displayedUnitPref.entries[index].toString()
            } else {
                summary = getString(R.string.settings_units_summary)
            }
        }
        displayedUnitPref.summary = summary

        // The summary is computed from newValue because the preference's own value is only updated
        // after this listener returns true.
        displayedUnitPref.setOnPreferenceChangeListener { preference, newValue ->
            val pref = preference as ListPreference
            val index = pref.findIndexOfValue(newValue.toString())
            // findIndexOfValue returns -1 for an unknown value, in which case the old summary
            // stays.
            if (index >= 0) {
                pref.summary = pref.entries[index].toString()
            }
            settingsViewModel.setDisplayedUnitPref(newValue.toString())
            true
        }

        /*
         * Category: Dialer
         */
        defaultDialerRemovePreference = findPreference(
            resources.getString(R.string.preference_key_default_dialer_remove))!!
        defaultDialerSetPreference = findPreference(
            resources.getString(R.string.preference_key_default_dialer_set))!!
        defaultDialerUnavailablePreference = findPreference(
            resources.getString(R.string.preference_key_default_dialer_unavailable))!!

        // Both the change-default-dialer intent and TelecomManager.defaultDialerPackage need API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            defaultDialerUnavailablePreference.isVisible = false
            defaultDialerRemovePreference.setOnPreferenceClickListener {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                        .setPositiveButton(android.R.string.ok, null)
                        .setCancelable(true)

                    // The fromHtml overload taking flags exists from API 24; older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setMessage(Html.fromHtml(it.getString(
                            R.string.settings_category_dialer_dialog_message), Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        @Suppress("DEPRECATION")
                        builder.setMessage(Html.fromHtml(it.getString(
                            R.string.settings_category_dialer_dialog_message)))
                    }

                    builder.show()
                }
                true
            }
            defaultDialerSetPreference.setOnPreferenceClickListener {
                context?.let {
                    // The role request is only sent while QOSI.isMonitoring() returns true;
                    // otherwise the user is told to start monitoring first.
                    if (QOSI.isMonitoring()) {
                        val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(
                            TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            it.packageName)

                        // The user's answer comes back in onActivityResult with this request code.
                        startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER)
                    } else {
                        showStartTheMonitoringDialog()
                    }
                }
                true
            }
            // Sets the initial visibility of the two dialer rows from the system's current default
            // dialer.
            performDefaultDialerCheck()
        } else { // Default apps (Dialer) available on Android M+ (Api 23+)
            defaultDialerRemovePreference.isVisible = false
            defaultDialerSetPreference.isVisible = false
            defaultDialerUnavailablePreference.isVisible = true
        }

        /*
         * Category: Data
         */
        pendingDataPref = findPreference(resources.getString(R.string.preference_key_pending_data))!!

        // The flag is reset to false after the toast, so the same error is not shown again when
        // the value is delivered a second time.
        settingsViewModel.shouldDisplaySendCyclesToServerError.observe(this, Observer { shouldDisplay ->
            if (shouldDisplay != null && shouldDisplay) {
                Toast.makeText(
                    context,
                    getString(R.string.settings_data_error),
                    Toast.LENGTH_SHORT).show()
                settingsViewModel.shouldDisplaySendCyclesToServerError.value = false
            }
        })

        // With zero cycles the row is disabled, so it cannot start an empty upload; with 3 cycles
        // the title is formatted with 3 and the row is enabled.
        settingsViewModel.pendingCycles.observe(this, Observer { numberOfCycles ->
            if (numberOfCycles != null) {
                if (numberOfCycles == 0) {
                    pendingDataPref.title = getString(R.string.settings_data_title_no_data)
                    pendingDataPref.isEnabled = false
                    pendingDataPref.summary = ""
                } else {
                    pendingDataPref.title = getString(R.string.settings_data_title_with_data, numberOfCycles)
                    pendingDataPref.isEnabled = true
                    pendingDataPref.summary = getString(R.string.settings_data_summary)
                }
            }
        })

        // Runs after the observer is registered, so the refreshed pendingCycles value is applied
        // to the row.
        settingsViewModel.updatePendingDataPref()

        pendingDataPref.setOnPreferenceClickListener {
            settingsViewModel.sendCyclesToServer()
            true
        }

        /*
         * Category: Notifications
         */
        val callQualityNotif = findPreference<Preference>(resources.getString(
            R.string.preference_key_notification_call_quality)) as SwitchPreference

        // The host activity is the context for the permission check below.
        val activity = this.activity as BottomHomeActivity

        val permissionPhone = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)

        // Without READ_PHONE_STATE the switch is disabled and gets neither a summary nor a change
        // listener.
        if (permissionPhone != PackageManager.PERMISSION_GRANTED) {
            callQualityNotif.isEnabled = false
        } else {
            // Reads the stored switch state, with false as the default, to choose the starting
            // summary.
            val notifCallQualitySharedPrefs = preferenceManager.sharedPreferences.getBoolean(
                resources.getString(R.string.preference_key_notification_call_quality), false)

            if (notifCallQualitySharedPrefs) {
                callQualityNotif.summary = getString(R.string.settings_notifications_call_quality_summary_enabled)
            } else {
                callQualityNotif.summary = getString(R.string.settings_notifications_call_quality_summary_disabled)
            }

            // newValue is the switch's new Boolean state; returning true lets it be saved.
            callQualityNotif.setOnPreferenceChangeListener { preference, newValue ->
                if (newValue as Boolean) {
                    preference.summary = getString(R.string.settings_notifications_call_quality_summary_enabled)
                } else {
                    preference.summary = getString(R.string.settings_notifications_call_quality_summary_disabled)
                }
                true
            }
        }

        /*
         * Category: Test reminder
         * Schedules the next test reminder whenever the reminder setting changes.
         */
        val reminderDelay = findPreference<Preference>(resources.getString(R.string.preference_key_test_reminder)) as ReminderPreference
        // Every accepted change to the reminder setting reschedules the next reminder.
        reminderDelay.setOnPreferenceChangeListener { preference, newValue ->
            TestReminder().scheduleNext()
            true
        }

        /*
         * Category: About
         */
        val tuto = findPreference<Preference>(resources.getString(
            R.string.preference_key_tutorial))
        tuto?.setOnPreferenceClickListener {
            context?.let {
                // Opens the tutorial only while the fragment is attached to a context.
                startActivity(Intent(context, TutorialActivity::class.java))
            }
            true
        }

        val legalNotice = findPreference<Preference>(resources.getString(
            R.string.preference_key_legal_notice))
        legalNotice?.setOnPreferenceClickListener {
            true
        }

        val aboutUs = findPreference<Preference>(resources.getString(
            R.string.preference_key_about_us))
        aboutUs?.setOnPreferenceClickListener {
            context?.let {
                startActivity(AboutActivity.makeIntent(it))
            }
            true
        }
    }

    /**
     * Only the dialer request is handled; the visible row follows the user's answer, and onResume
     * checks the system state again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SET_DEFAULT_DIALER) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Timber.d("User accepted the request to become the default dialer")
                    defaultDialerRemovePreference.isVisible = true
                    defaultDialerSetPreference.isVisible = false
                }
                Activity.RESULT_CANCELED -> {
                    Timber.d("User declined the request to become the default dialer")
                    defaultDialerRemovePreference.isVisible = false
                    defaultDialerSetPreference.isVisible = true
                }
                else -> {
                    Timber.e("Unexpected result code $resultCode")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so changes are only handled while the
        // fragment is started.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checks again on every resume, because the default dialer can be changed in system
            // settings while the app is in the background.
            performDefaultDialerCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Only the "PREF_REMINDER" key reschedules the reminder; every other key is ignored.
        if (key == "PREF_REMINDER") {
            TestReminder().scheduleNext()
        }
    }

    /**
     * The preference library has no dialog for custom preference types, so ReminderPreference is
     * routed to ReminderPreferenceDialog and every other type to the default handling.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is ReminderPreference) {
            // The dialog gets the preference key, and setTargetFragment makes this fragment its
            // target.
            val dialogFragment: DialogFragment = ReminderPreferenceDialog.newInstance(preference.getKey())
            dialogFragment.setTargetFragment(this, 0)
            // If no fragment manager is available, for example when detached, no dialog is shown.
            fragmentManager?.let { fm ->
                dialogFragment.show(fm, "ReminderPreferenceDialog")
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /** Asks the system whether the app is already the default dialer and displays
     * the proper settings accordingly (set as default dialer or remove from default). *Android M+ only*.
     */
    private fun performDefaultDialerCheck() {
        // Does nothing while detached from an activity.
        activity?.let { a ->
            val telecomManager = a.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

            // When defaultDialerPackage is null or another app's package, the comparison is false
            // and the set row is shown.
            if (a.packageName == telecomManager.defaultDialerPackage) {
                defaultDialerRemovePreference.isVisible = true
                defaultDialerSetPreference.isVisible = false
            } else {
                defaultDialerRemovePreference.isVisible = false
                defaultDialerSetPreference.isVisible = true
            }
        }
    }

    /**
     * Displays an alert popup informing the user that the monitoring must be running for the settings.
     */
    private fun showStartTheMonitoringDialog() {
        // The alert uses the host activity as its context.
        val context = activity as BottomHomeActivity

        val alertDialog = AlertDialog.Builder(context).setTitle(
            R.string.settings_category_dialer_start_monitoring_dialog_title).setMessage(
            R.string.settings_category_dialer_start_monitoring_dialog_message).setPositiveButton(
            R.string.general_ok
        ) { _, _ ->
            // DO NOTHING
        }.create()
        alertDialog.show()
    }

    /**
     * These four fields are assigned in onViewCreated and are only read after that, in listeners,
     * onActivityResult and onResume.
     */
    private lateinit var defaultDialerRemovePreference: Preference
    private lateinit var defaultDialerSetPreference: Preference
    private lateinit var defaultDialerUnavailablePreference: Preference
    private lateinit var pendingDataPref: Preference
}
