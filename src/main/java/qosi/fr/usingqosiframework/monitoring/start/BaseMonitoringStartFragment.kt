/*
 * Inflates the start layout, wires its button to the subclass's onStartButtonClicked, and gives
 * subclasses the steps to run. startMonitoring starts QOSI for the spinner's duration, registers
 * an SMS observer on the application context and sets the shared monitoring state to TWO;
 * disableInteractionsWhenMonitoringIsStarting locks the button and spinner. The view fields are
 * set in onCreateView, so these calls need the view to exist.
 */
package qosi.fr.usingqosiframework.monitoring.start

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.data.SMSContentObserver
import qosi.fr.usingqosiframework.monitoring.MonitoringState
import qosi.fr.usingqosiframework.util.monitoringViewModel
import qosiframework.QOSI

/**
 * The screen that starts monitoring for the duration chosen: calls through QOSI, and the delay of
 * each SMS received through an SMSContentObserver.
 */
abstract class BaseMonitoringStartFragment : Fragment() {

    protected lateinit var topDrawable: ImageView
    private lateinit var durationSpinner: Spinner
    private lateinit var startButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_monitoring_start, container, false)
        topDrawable = view.findViewById(R.id.fragment_monitoring_start_top_drawable)
        durationSpinner = view.findViewById(R.id.fragment_monitoring_start_duration)
        startButton = view.findViewById(R.id.fragment_monitoring_start_button)
        startButton.setOnClickListener { onStartButtonClicked() }
        return view
    }

    abstract fun onStartButtonClicked()

    open fun disableInteractionsWhenMonitoringIsStarting() {
        startButton.isEnabled = false
        durationSpinner.isEnabled = false
    }

    /**
     * The duration chosen, in milliseconds.
     */
    fun getMonitoringDuration(): Long =
        resources.getIntArray(R.array.monitoring_duration_hours)[durationSpinner.selectedItemPosition] * 3_600_000L

    open fun startMonitoring() {
        // For an array entry of 2 hours, QOSI gets 2 × 3,600,000 = 7,200,000 ms; the Long literal
        // keeps the product from overflowing Int.
        QOSI.startMonitoring(getMonitoringDuration())
        val context = requireContext().applicationContext
        context.contentResolver.registerContentObserver(Uri.parse("content://sms"), true,
            SMSContentObserver(Handler(Looper.getMainLooper()), context))
        // Set last, after monitoring and the observer are started, TWO makes isMonitoringStarting
        // true for every fragment sharing the model.
        monitoringViewModel.getMonitoringState().value = MonitoringState.MONITORING_STATE_TWO
    }
}
