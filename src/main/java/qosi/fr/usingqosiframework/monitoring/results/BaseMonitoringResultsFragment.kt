package qosi.fr.usingqosiframework.monitoring.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import qosi.fr.usingqosiframework.R
import qosiframework.Monitoring.QSMonitoringStatistics
import qosiframework.QOSI

/**
 * The results of monitoring, charted from the statistics of the QOSI session.
 */
abstract class BaseMonitoringResultsFragment : Fragment() {

    /**
     * Read in setCharts, before the charts use them.
     */
    protected lateinit var statistics: QSMonitoringStatistics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_monitoring_results, container, false)

    /**
     * Reads the statistics again, for the charts to show them.
     */
    open fun setCharts() {
        statistics = QOSI.getStatistics()
    }
}
