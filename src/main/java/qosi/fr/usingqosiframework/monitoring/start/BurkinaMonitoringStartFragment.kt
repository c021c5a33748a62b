/*
 * Monitoring start screen that puts a call-quality notification switch and a READ_PHONE_STATE
 * check in front of the start action inherited from BaseMonitoringStartFragment. A start click
 * checks the permission. It then shows a rationale dialog, requests the permission, or, once the
 * permission is held, goes through handleStartMonitoringButtonClick. That method may navigate on
 * first launch and then starts monitoring. The switch mirrors a boolean in the default shared
 * preferences and is disabled while monitoring is starting.
 */
package qosi.fr.usingqosiframework.monitoring.start

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosi.fr.usingqosiframework.repository.isappfirstlaunch.IsAppFirstLaunchRepository
import qosi.fr.usingqosiframework.util.monitoringViewModel

class BurkinaMonitoringStartFragment : BaseMonitoringStartFragment() {

    companion object {
        /**
         * Tags the READ_PHONE_STATE request so onRequestPermissionsResult can pick out its result;
         * any other request code is ignored there.
         */
        const val REQUEST_CODE_READ_PHONE_STATE_PERMISSION_FROM_FRAGMENT = 1111
    }

    private lateinit var callQualityNotificationSwitch: SwitchCompat
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Must be set before setupCallQualityNotificationSwitch below, which reads the saved
        // switch state from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Tints the monitoring icon dark gray with SRC_IN, which keeps its shape but replaces its
        // colours; skipped when the fragment has no context or the drawable is missing.
        context?.let { ctx ->
            ContextCompat.getDrawable(ctx, R.drawable.ic_monitoring)?.also { drawable ->
                drawable.setColorFilter(ContextCompat.getColor(ctx, R.color.gray_dark), PorterDuff.Mode.SRC_IN)
                topDrawable.setImageDrawable(drawable)
            }
        }

        view?.let {
            setupCallQualityNotificationSwitch(view)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Resyncs the switch with the view model on every resume, so it stays locked only while
        // monitoring is starting.
        if (monitoringViewModel.isMonitoringStarting()) {
            disableSwitchesInteractionsWhenMonitoringIsStarting()
        } else {
            enableSwitchesInteractionsWhenMonitoringIsStarting()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_READ_PHONE_STATE_PERMISSION_FROM_FRAGMENT -> {
                // firstOrNull makes an empty result array, as on an interrupted request, count as
                // denied; a denial starts nothing and leaves the screen unchanged.
                val readPhoneStatePermissionAsGranted = (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
                if (readPhoneStatePermissionAsGranted) {
                    handleStartMonitoringButtonClick()
                }
            }
        }
    }

    override fun onStartButtonClicked() {
        // Three paths: if the permission is already granted, monitoring starts directly; if it is
        // denied and a rationale is due, the explanation dialog comes first; otherwise the system
        // prompt is requested straight away.
        if (ContextCompat.checkSelfPermission(activity as BottomHomeActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity as BottomHomeActivity, Manifest.permission.READ_PHONE_STATE)) {
                showReadPhoneStatePermissionExplanation()
            } else {
                requestReadPhoneStatePermission()
            }
        } else {
            handleStartMonitoringButtonClick()
        }
    }

    override fun disableInteractionsWhenMonitoringIsStarting() {
        super.disableInteractionsWhenMonitoringIsStarting()
        // Extends the inherited lock to this screen's own switch.
        callQualityNotificationSwitch.isEnabled = false
    }

    override fun startMonitoring() {
        // Locks the controls before the inherited start runs, so the switch cannot be toggled
        // during start-up.
        disableInteractionsWhenMonitoringIsStarting()
        super.startMonitoring()
    }

    private fun handleStartMonitoringButtonClick() {
        context?.let {
            val isAppFirstLaunch = IsAppFirstLaunchRepository.with(it).isAppFirstLaunch()
            // On first launch the activity is sent to navigation_3, but monitoring still starts
            // afterwards; without a context the navigation is skipped and monitoring starts
            // anyway.
            if (isAppFirstLaunch) {
                val bottomHomeActivity = activity as BottomHomeActivity
                bottomHomeActivity.navigateTo(R.id.navigation_3)
            }
        }
        startMonitoring()
    }

    private fun setupCallQualityNotificationSwitch(view: View) {
        callQualityNotificationSwitch = view.findViewById(R.id.fragment_monitoring_start_preference_notification_call_quality_switch)
        // The key comes from a string resource, so reading and writing use the same name; an unset
        // preference reads as false.
        callQualityNotificationSwitch.isChecked = sharedPreferences.getBoolean(resources.getString(R.string.preference_key_notification_call_quality), false)
        callQualityNotificationSwitch.setOnClickListener {
            val editor = sharedPreferences.edit()
            // When the click listener runs, the switch has already toggled, so isChecked holds the
            // new value; apply writes it asynchronously.
            editor.putBoolean(resources.getString(R.string.preference_key_notification_call_quality), callQualityNotificationSwitch.isChecked)
            editor.apply()
        }
    }

    private fun disableSwitchesInteractionsWhenMonitoringIsStarting() {
        callQualityNotificationSwitch.isEnabled = false
    }

    private fun enableSwitchesInteractionsWhenMonitoringIsStarting() {
        callQualityNotificationSwitch.isEnabled = true
    }

    private fun requestReadPhoneStatePermission() {
        val readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE
        if (activity is BottomHomeActivity) {
            ActivityCompat.requestPermissions(activity as BottomHomeActivity, arrayOf(readPhoneStatePermission), REQUEST_CODE_READ_PHONE_STATE_PERMISSION_FROM_FRAGMENT)
        }
    }

    private fun showReadPhoneStatePermissionExplanation() {
        // The dialog cannot be cancelled, so OK is the only way out, and OK goes on to request the
        // permission.
        AlertDialog.Builder(activity as BottomHomeActivity)
                .setTitle(R.string.permission_read_phone_state_explanation_title)
                .setMessage(R.string.permission_read_phone_state_explanation_message)
                .setPositiveButton(R.string.general_ok) { _, _ ->
                    getMonitoringDuration()
                    requestReadPhoneStatePermission()
                }
                .setCancelable(false)
                .create()
                .show()
    }

}
