// Stand-in for the qosiframework SDK (not served by any registry): the SIM and operator values
// read from the TelephonyManager; an empty value reads as null.
package qosiframework.SystemMetrics

import android.telephony.TelephonyManager

class QSDeviceData(private val telephony: TelephonyManager) {

    val telephonyManagerSimOperator: String?
        get() = telephony.simOperator?.ifEmpty { null }

    val telephonyManagerSimCountryIso: String?
        get() = telephony.simCountryIso?.ifEmpty { null }

    val telephonyManagerSimOperatorName: String?
        get() = telephony.simOperatorName?.ifEmpty { null }

    val telephonyManagerNetworkOperator: String?
        get() = telephony.networkOperator?.ifEmpty { null }
}
