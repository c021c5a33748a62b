/*
 * End-to-end tests of the monitoring tab backed by the QOSI framework. Call logs added with
 * addMonitoringLogToCurrentSession feed the results fragment's end-cause pie chart and MOS line
 * chart. The tests cover the start button, the READ_PHONE_STATE gate, a results screen that
 * rereads logs after a restart, a single results entry after switching tabs, and an SMS observer.
 * logWhileStopped injects logs across a stop and start. SmsProvider serves fixed SMS rows through
 * a content provider registered for the test.
 */
package qosi.fr.usingqosiframework.monitoring

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.Spinner
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosi.fr.usingqosiframework.monitoring.results.BurkinaMonitoringResultsFragment
import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

class MonitoringTest : AppTest() {

    /** Stops the home, logs these call end causes, then starts it again. */
    private fun logWhileStopped(home: BottomHomeActivity, vararg causes: String) {
        // launched maps each activity to its lifecycle controller; the home is stopped while the
        // logs are added, so the check covers results reread on start rather than pushed live.
        launched.getValue(home).pause().stop()
        causes.forEach { QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_endcause, it) }
        launched.getValue(home).start().resume()
        idle()
    }

    private fun shownFragment(home: BottomHomeActivity) = home.supportFragmentManager.findFragmentById(R.id.nav_fragment_container)

    @Test
    fun startingMonitoringShowsTheResultsChartedFromTheLoggedCalls() {
        // LOCAL and REMOTE hang-ups are normal, ERROR an error.
        listOf("Code=2|Reason=LOCAL", "Code=3|Reason=REMOTE", "Code=1|Reason=ERROR").forEach {
            QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_endcause, it)
        }
        QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_mos, "4")
        grant(Manifest.permission.READ_PHONE_STATE)
        val home = launchHome()
        tap(home, R.id.navigation_2)
        home.findViewById<Spinner>(R.id.fragment_monitoring_start_duration).setSelection(1)
        tap(home, R.id.fragment_monitoring_start_button)
        assertTrue(QOSI.isMonitoring())
        // Spinner index 1 is expected to choose 24 hours, so the end time should be about now plus
        // 24 × 3,600,000 ms, with a minute of tolerance.
        assertEquals(System.currentTimeMillis() + 24 * 3_600_000.0, QOSI.monitoringEndMillis.toDouble(), 60_000.0)
        assertTrue(shownFragment(home) is BurkinaMonitoringResultsFragment)
        val pie = home.findViewById<PieChart>(R.id.fragment_monitoring_results_chart_fourth).chartData!!.dataSet.values
        // One ERROR out of three calls and two normal hang-ups give 33.33 and 66.67, read at one
        // decimal as 33.3 and 66.7 (Math.round(333.3)/10). The zero entry in between is the third
        // cause.
        assertEquals(listOf(33.3f, 0f, 66.7f), pie.map { Math.round(it.value * 10) / 10f })
        val mos = home.findViewById<LineChart>(R.id.fragment_monitoring_results_chart_fifth).chartData!!.dataSet.values
        assertEquals(listOf(4f), mos.map { it.y })
    }

    @Test
    fun theResultsFollowTheCallsLoggedWhileTheHomeWasStopped() {
        grant(Manifest.permission.READ_PHONE_STATE)
        val home = launchHome()
        tap(home, R.id.navigation_2)
        tap(home, R.id.fragment_monitoring_start_button)
        val pie = home.findViewById<PieChart>(R.id.fragment_monitoring_results_chart_fourth)
        // Before any call is logged the chart has no data at all, not zero-valued slices.
        assertNull(pie.chartData)

        logWhileStopped(home, "Code=2|Reason=LOCAL", "Code=1|Reason=ERROR")
        // One LOCAL and one ERROR call split 50/50, with 0 for the third cause.
        assertEquals(listOf(50f, 0f, 50f), pie.chartData!!.dataSet.values.map { it.value })
    }

    @Test
    fun aMonitoringTabOpenedAgainLeavesOneResultsScreenThatFollowsTheCalls() {
        grant(Manifest.permission.READ_PHONE_STATE)
        val home = launchHome()
        tap(home, R.id.navigation_2)
        tap(home, R.id.navigation_3)
        tap(home, R.id.navigation_2)
        tap(home, R.id.fragment_monitoring_start_button)
        val fragments = home.supportFragmentManager
        // Entering the tab twice before starting must leave exactly one back-stack entry named
        // after the results fragment's canonical name.
        assertEquals(1, (0 until fragments.backStackEntryCount).count {
            fragments.getBackStackEntryAt(it).name == BurkinaMonitoringResultsFragment::class.java.canonicalName })

        val leftPie = home.findViewById<PieChart>(R.id.fragment_monitoring_results_chart_fourth)
        tap(home, R.id.navigation_3)
        tap(home, R.id.navigation_2)
        logWhileStopped(home, "Code=2|Reason=LOCAL")
        // The pie captured before leaving the tab belongs to a view no longer shown; only the
        // results screen now displayed may receive the new data.
        assertNull(leftPie.chartData)
        assertNotNull(home.findViewById<PieChart>(R.id.fragment_monitoring_results_chart_fourth).chartData)
    }

    @Test
    fun theStartWaitsForThePhonePermission() {
        val home = launchHome()
        tap(home, R.id.navigation_2)
        tap(home, R.id.fragment_monitoring_start_button)
        val request = shadowOf(home).lastRequestedPermission
        // Without a granted permission the start tap only requests READ_PHONE_STATE, and
        // monitoring stays off.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        assertFalse(QOSI.isMonitoring())

        // The permission is granted before the result is delivered, so the start that was held
        // back passes its permission check and goes on.
        grant(Manifest.permission.READ_PHONE_STATE)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(QOSI.isMonitoring())
        assertTrue(shownFragment(home) is BurkinaMonitoringResultsFragment)
    }

    @Test
    fun monitoringAlreadyRunningOpensItsResults() {
        // Monitoring already started through QOSI makes the tab open straight on the results
        // fragment.
        QOSI.startMonitoring(60_000)
        val home = launchHome()
        tap(home, R.id.navigation_2)
        assertTrue(shownFragment(home) is BurkinaMonitoringResultsFragment)
    }

    @Test
    fun anSmsReceivedWhileMonitoringLogsItsDelayOnce() {
        val now = System.currentTimeMillis()
        // Values follow the cursor columns: id 7, body, address, date now − 1000 and date_sent now
        // − 2500. The expected delay is date − date_sent = 1500 ms.
        SmsProvider.rows = listOf(arrayOf<Any>(7L, "hello", "+15550100", now - 1_000, now - 2_500))
        Robolectric.setupContentProvider(SmsProvider::class.java, "sms")
        grant(Manifest.permission.READ_PHONE_STATE)
        val home = launchHome()
        tap(home, R.id.navigation_2)
        tap(home, R.id.fragment_monitoring_start_button)

        // Two change notifications for the same row must still give a single event log.
        repeat(2) {
            app.contentResolver.notifyChange(Uri.parse("content://sms"), null)
            idle()
        }
        assertEquals(listOf("SMS RECEIVED | delay = 1500"),
            QOSI.currentSessionLogs.filter { it.type == QSMonitoringLogType.event }.map { it.value })
    }

    /** The device's SMS, as the SMS provider serves them. */
    class SmsProvider : ContentProvider() {
        /**
         * The rows live in the companion because the provider instance is created by Robolectric,
         * so the test sets them before registering it.
         */
        companion object {
            var rows = listOf<Array<Any>>()
        }

        override fun onCreate() = true
        /**
         * Every query ignores the uri, projection, selection and order, and returns all rows each
         * time.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "body", "address", "date", "date_sent")).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
