package qosi.fr.usingqosiframework.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import qosi.fr.usingqosiframework.monitoring.MonitoringViewModel

/**
 * The monitoring view model of the fragment's activity, shared by every fragment of the home
 * screen.
 */
fun getMonitoringViewModel(fragment: Fragment): MonitoringViewModel =
    ViewModelProviders.of(fragment.requireActivity()).get(MonitoringViewModel::class.java)

val Fragment.monitoringViewModel: MonitoringViewModel
    @JvmName("monitoringViewModelOf") get() = getMonitoringViewModel(this)
