// Stand-in for the qosiframework SDK (not served by any registry): the serving cell as read from
// the TelephonyManager.
package qosiframework.SystemMetrics

import android.telephony.CellLocation
import android.telephony.TelephonyManager

class QSCellularData(private val telephony: TelephonyManager) {

    /** The serving cell, or null when unknown or when the location permission is missing. */
    @Suppress("DEPRECATION")
    val cellLocation: CellLocation?
        get() = try {
            telephony.cellLocation
        } catch (e: SecurityException) {
            null
        }
}
