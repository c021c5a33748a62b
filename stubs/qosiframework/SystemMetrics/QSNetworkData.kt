// Stand-in for the qosiframework SDK (not served by any registry): the active network as read
// from the ConnectivityManager and the TelephonyManager.
package qosiframework.SystemMetrics

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import qosiframework.TestModule.Model.QSNetworkFamily
import qosiframework.TestModule.Model.QSNetworkTechno

@Suppress("DEPRECATION")
class QSNetworkData(private val telephony: TelephonyManager, private val connectivity: ConnectivityManager) {

    val networkIsRoaming: Boolean
        get() = telephony.isNetworkRoaming

    /** The extra information of the active network, the APN on a mobile network. */
    val networkExtraInfo: String?
        get() = activeNetwork()?.extraInfo?.ifEmpty { null }

    val type: QSNetworkFamily
        get() = when (activeNetwork()?.type) {
            ConnectivityManager.TYPE_WIFI -> QSNetworkFamily.wifiFamily
            ConnectivityManager.TYPE_MOBILE -> QSNetworkFamily.mobileFamily
            else -> QSNetworkFamily.none
        }

    val techno: QSNetworkTechno
        get() = if (type == QSNetworkFamily.wifiFamily) QSNetworkTechno.wifi else mobileTechno()

    private fun mobileTechno(): QSNetworkTechno {
        val networkType = try {
            telephony.networkType
        } catch (e: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_GSM,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> QSNetworkTechno.gsm
            TelephonyManager.NETWORK_TYPE_EDGE -> QSNetworkTechno.edge
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD -> QSNetworkTechno.umts
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP -> QSNetworkTechno.hspa
            TelephonyManager.NETWORK_TYPE_LTE -> QSNetworkTechno.lte
            TelephonyManager.NETWORK_TYPE_NR -> QSNetworkTechno.nr
            else -> QSNetworkTechno.unknown
        }
    }

    private fun activeNetwork(): NetworkInfo? = try {
        connectivity.activeNetworkInfo
    } catch (e: SecurityException) {
        null
    }
}
