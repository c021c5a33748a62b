/*
 * Monitoring screen that follows the monitoring state exposed by the shared monitoring view model
 * and swaps in the matching screen. State ONE hands off to the start screen through Navigator.
 * State TWO shows the results fragment only after the first launch and while the monitoring tab is
 * selected. State THREE shows the results fragment directly. Any other state is ignored.
 */
package qosi.fr.usingqosiframework.monitoring

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.home.BaseBottomHomeActivity
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosi.fr.usingqosiframework.home.Navigator
import qosi.fr.usingqosiframework.monitoring.results.BurkinaMonitoringResultsFragment
import qosi.fr.usingqosiframework.repository.isappfirstlaunch.IsAppFirstLaunchRepository
import qosi.fr.usingqosiframework.util.FragmentUtil
import qosi.fr.usingqosiframework.util.getMonitoringViewModel

class BurkinaMonitoringFragment : BaseMonitoringFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val monitoringState = getMonitoringViewModel(this).getMonitoringState()
        // The activity is the lifecycle owner, so updates arrive for as long as the activity
        // lives, not just this fragment's view. An earlier monitoring fragment's observer is
        // removed first, so only the one shown last reacts.
        monitoringState.removeObservers(this.activity as BaseBottomHomeActivity)
        monitoringState.observe(this.activity as BaseBottomHomeActivity, Observer<MonitoringState> {
            it?.let {
                when (it) {
                    // Navigates only while the fragment is still attached to an activity.
                    MonitoringState.MONITORING_STATE_ONE -> {
                        val activity = this.activity
                        if (activity != null) {
                            Navigator.displayMonitoringStartFragment(activity)
                        }
                    }
                    MonitoringState.MONITORING_STATE_TWO -> {
                        val context = this.context
                        // With no context the repository is null, so the first-launch check below
                        // is false and the else branch runs.
                        val repository = if (context != null)
                            IsAppFirstLaunchRepository.with(context)
                        else
                            null
                        // On first launch, state TWO only clears the first-launch flag and stays
                        // on this screen.
                        if (repository?.isAppFirstLaunch() == true) {
                            repository?.isNoMoreFirstLaunch()
                        }
                        else {
                            // The tab check keeps a state change from pulling the user away from
                            // another tab.
                            if ((activity as BottomHomeActivity).isMonitoringTabSelected()) {
                                // The results fragment replaces this one, tagged with its
                                // canonical class name.
                                FragmentUtil.replaceNavFragment(fragmentManager,
                                    BurkinaMonitoringResultsFragment(),
                                    BurkinaMonitoringResultsFragment::class.java.canonicalName
                                )
                            }
                        }
                    }
                    MonitoringState.MONITORING_STATE_THREE -> {
                        // Unlike state TWO, state THREE shows the results without checking the
                        // selected tab.
                        FragmentUtil.replaceNavFragment(fragmentManager,
                            BurkinaMonitoringResultsFragment(),
                            BurkinaMonitoringResultsFragment::class.java.canonicalName
                        )
                    }
                    else -> {

                    }
                }
            }
        })
    }

    private fun showTurnOffDefaultDialerAdviceDialog() {
        AlertDialog.Builder(activity as BottomHomeActivity)
            .setTitle(R.string.fragment_monitoring_results_turn_off_default_dialer_dialog_title)
            .setMessage(R.string.fragment_monitoring_results_turn_off_default_dialer_dialog_message)
            .setPositiveButton(R.string.general_ok, { dialogInterface, which -> })
            .create().show()
    }
}
