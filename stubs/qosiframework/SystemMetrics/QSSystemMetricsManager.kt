// Stand-in for the qosiframework SDK (not served by any registry): the reader of device, network
// and cell metrics, and the geocoder.
package qosiframework.SystemMetrics

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.io.IOException
import qosiframework.TestModule.Interfaces.ICompletionHandler
import qosiframework.TestModule.Model.Exceptions.QSGenericException
import qosiframework.TestModule.Model.Exceptions.QSTestError
import qosiframework.TestModule.Model.QSLocationPlace

class QSSystemMetricsManager private constructor(
    private val context: Context,
    telephony: TelephonyManager,
    connectivity: ConnectivityManager
) {

    val qsDeviceData = QSDeviceData(telephony)

    val qsNetworkData = QSNetworkData(telephony, connectivity)

    val qsCellularData = QSCellularData(telephony)

    /** Answers the place at the location, or notFound when the geocoder finds none or fails. */
    @Suppress("DEPRECATION")
    fun geocode(location: Location, handler: ICompletionHandler<QSLocationPlace>) {
        val address = try {
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
        val countryCode = address?.countryCode
        if (address == null || countryCode == null) {
            handler.onError(QSTestError.notFound, "No place found at this location", null)
            return
        }
        handler.onSuccess(QSLocationPlace(countryCode, address.locality, address.getAddressLine(0)))
    }

    companion object {
        private var instance: QSSystemMetricsManager? = null

        @JvmStatic
        @Throws(QSGenericException::class)
        fun getInstance(context: Context): QSSystemMetricsManager {
            val app = context.applicationContext ?: context
            instance?.takeIf { it.context === app }?.let { return it }
            val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: throw QSGenericException("No telephony service")
            val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: throw QSGenericException("No connectivity service")
            return QSSystemMetricsManager(app, telephony, connectivity).also { instance = it }
        }
    }
}
