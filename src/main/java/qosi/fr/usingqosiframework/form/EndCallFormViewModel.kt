/*
 * Validates a call quality score and logs it as a call_mos entry on the current QOSI session.
 * Values outside 1..5 throw IllegalArgumentException, so callers must map their input into that
 * range first.
 */
package qosi.fr.usingqosiframework.form

import androidx.lifecycle.ViewModel

import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

class EndCallFormViewModel : ViewModel() {

    fun logCallMos(event: Int) {
        if (1 <= event && 5 >= event) {
            QOSI.addMonitoringLogToCurrentSession(
                QSMonitoringLogType.call_mos,
                event.toString()
            )
        } else {
            throw IllegalArgumentException ("The Event value should be within the [1;5] range.")
        }
    }
}
