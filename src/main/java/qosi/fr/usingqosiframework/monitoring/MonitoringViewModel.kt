/*
 * Keeps one MonitoringState in a MutableLiveData, read once from QOSI when the model is created:
 * THREE if monitoring already runs, else ONE. Fragments observe or set it, and
 * isMonitoringStarting is true only at TWO.
 */
package qosi.fr.usingqosiframework.monitoring

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import qosiframework.QOSI

/**
 * The home screen's monitoring state, shared by its fragments.
 */
class MonitoringViewModel : ViewModel() {

    private val monitoringState = MutableLiveData(
        if (QOSI.isMonitoring()) MonitoringState.MONITORING_STATE_THREE else MonitoringState.MONITORING_STATE_ONE)

    fun getMonitoringState(): MutableLiveData<MonitoringState> = monitoringState

    fun isMonitoringStarting(): Boolean = monitoringState.value == MonitoringState.MONITORING_STATE_TWO
}
