package qosi.fr.usingqosiframework.monitoring.results

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import qosiframework.QOSI

/**
 * Tells the results screen whether monitoring has logged anything to chart yet, asked again each time
 * its observer becomes active, so that the charts follow the calls logged meanwhile.
 */
class BaseMonitoringResultsViewModel : ViewModel() {

    private val dataAvailable = object : LiveData<Boolean>() {
        override fun onActive() {
            value = QOSI.currentSessionLogs.isNotEmpty()
        }
    }

    fun isDataAvailable(): LiveData<Boolean> = dataAvailable
}
