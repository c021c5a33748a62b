package qosi.fr.usingqosiframework.monitoring.results

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import qosiframework.QOSI

/**
 * Tells the results screen whether monitoring has logged anything to chart yet.
 */
class BaseMonitoringResultsViewModel : ViewModel() {

    fun isDataAvailable(): LiveData<Boolean> = MutableLiveData(QOSI.currentSessionLogs.isNotEmpty())
}
