// Stand-in for the qosiframework SDK (not served by any registry): its entry point, which keeps
// the monitoring session's logs and the outbox of tickets in memory.
package qosiframework

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import qosiframework.Database.room.Entities.QSIncidentTicket
import qosiframework.Monitoring.QSMonitoringLog
import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.Monitoring.QSMonitoringStatistics
import qosiframework.TestModule.Interfaces.ICompletionHandler
import qosiframework.TestModule.Model.Exceptions.QSGenericException
import qosiframework.TestModule.Model.Exceptions.QSTestError
import qosiframework.TestModule.Model.QSIPGeoloc
import qosiframework.TestModule.Model.QSTestResult
import qosiframework.TestModule.Model.QSTestType
import qosiframework.TestModule.QSLoopbackSpeedTest
import qosiframework.Webservices.APIServices.IApiCompletionHandler
import qosiframework.Webservices.QSApiError

object QOSI {

    var appContext: Context? = null
        private set

    var apiBaseUrl: String? = null
        private set

    var authToken: String? = null
        private set

    /** Monitoring runs until this time, in ms since the epoch; 0 means never started. */
    @JvmStatic
    var monitoringEndMillis: Long = 0L

    @JvmField
    val currentSessionLogs: MutableList<QSMonitoringLog> = CopyOnWriteArrayList()

    /** Tickets waiting to be sent, oldest first. */
    @JvmField
    val outbox: MutableList<QSIncidentTicket> = CopyOnWriteArrayList()

    /** The results of the tests run, oldest first. */
    @JvmField
    val testResults: MutableList<QSTestResult> = CopyOnWriteArrayList()

    private var ticketCount = 0

    @JvmStatic
    val sizeOfDataToSend: Int
        get() = outbox.size

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun setCustomApiBaseUrl(url: String) {
        apiBaseUrl = url
    }

    @JvmStatic
    fun isMonitoring(): Boolean = System.currentTimeMillis() < monitoringEndMillis

    @JvmStatic
    fun startMonitoring(durationMillis: Long) {
        monitoringEndMillis = System.currentTimeMillis() + durationMillis
    }

    @JvmStatic
    fun getStatistics(): QSMonitoringStatistics = QSMonitoringStatistics(currentSessionLogs.toList())

    /**
     * Runs the test on a background thread and answers on the main thread; each result is kept in
     * testResults.
     */
    @JvmStatic
    fun startTest(type: QSTestType, handler: ICompletionHandler<QSTestResult>) {
        val mainThread = Handler(Looper.getMainLooper())
        thread {
            try {
                val result = QSLoopbackSpeedTest.run(type)
                testResults.add(result)
                mainThread.post { handler.onSuccess(result) }
            } catch (e: IOException) {
                mainThread.post { handler.onError(QSTestError.transferFailed, e.toString(), null) }
            }
        }
    }

    @JvmStatic
    fun addMonitoringLogToCurrentSession(type: QSMonitoringLogType, value: String) {
        currentSessionLogs.add(QSMonitoringLog(type, value, Date()))
    }

    @JvmStatic
    @Throws(QSGenericException::class)
    @Suppress("DEPRECATION")
    fun getAppVersionName(): String? {
        val context = requireContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    /** Answers a token derived from the credentials, or unauthorized when either is empty. */
    @JvmStatic
    @Throws(QSGenericException::class)
    fun authenticate(context: Context, login: String, password: String, handler: IApiCompletionHandler<String>) {
        init(context)
        if (login.isEmpty() || password.isEmpty()) {
            handler.onError(QSApiError.unauthorized, "Login and password must not be empty", null)
            return
        }
        val digest = MessageDigest.getInstance("SHA-256").digest("$login:$password".toByteArray())
        val token = digest.joinToString("") { "%02x".format(it) }
        authToken = token
        handler.onSuccess(token)
    }

    /** Answers the device's own address, with the SIM's operator and country. */
    @JvmStatic
    @Throws(QSGenericException::class)
    fun requestIpGeoloc(handler: ICompletionHandler<QSIPGeoloc>) {
        val context = requireContext()
        if (!hasActiveNetwork(context)) {
            handler.onError(QSTestError.noNetwork, "No active network", null)
            return
        }
        val ip = deviceIpAddress()
        if (ip == null) {
            handler.onError(QSTestError.notFound, "No IP address on the network interfaces", null)
            return
        }
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val isp = telephony?.simOperatorName?.ifEmpty { null }
        val countryCode = telephony?.simCountryIso?.ifEmpty { null }?.uppercase(Locale.ROOT)
        handler.onSuccess(QSIPGeoloc(ip, isp, countryCode))
    }

    /** Keeps the ticket in the outbox and answers its number, counted from 1. */
    @JvmStatic
    fun sendIncidentTicket(ticket: QSIncidentTicket, handler: IApiCompletionHandler<Int>) {
        outbox.add(ticket)
        ticketCount++
        handler.onSuccess(ticketCount)
    }

    @Suppress("DEPRECATION")
    internal fun hasActiveNetwork(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return try {
            connectivity?.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            false
        }
    }

    private fun requireContext(): Context =
        appContext ?: throw QSGenericException("QOSI.init(context) was not called")

    private fun deviceIpAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .filter { !it.isLoopbackAddress && !it.isLinkLocalAddress }
            .sortedBy { it !is Inet4Address }
            .firstOrNull()?.hostAddress
    } catch (e: SocketException) {
        null
    }
}
