// Stand-in for the qosiframework SDK (not served by any registry): the uploader that empties the
// outbox.
package qosiframework.Collector

import qosiframework.QOSI
import qosiframework.SystemMetrics.Interfaces.IProgressResult

object QSDataCollector {

    /**
     * Sends the outbox one item at a time on the caller's thread, reporting how many are left
     * after each. The outbox is always sent in full, so force changes nothing here.
     */
    @JvmStatic
    fun sendCyclesToServer(@Suppress("UNUSED_PARAMETER") force: Boolean, progress: IProgressResult<Int?>) {
        val context = QOSI.appContext
        if (context == null || !QOSI.hasActiveNetwork(context)) {
            progress.didFinishedWithError("No active network")
            return
        }
        while (QOSI.outbox.isNotEmpty()) {
            QOSI.outbox.removeAt(0)
            progress.didUploadResults(QOSI.outbox.size)
        }
        progress.didFinished()
    }
}
