/*
 * Tests test runs started from the Test tab. A full test goes through TestScenarioActivity to
 * TestResultActivity and then appears in the history, whose item reopens the same result. A drive
 * test's default options are checked before a speed-test drive run is started with its own
 * options. The history's empty state is also checked. idleUntil advances the looper until a
 * condition holds.
 */
package qosi.fr.usingqosiframework.test

import android.os.SystemClock
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.base.QosiApp
import qosi.fr.usingqosiframework.data.model.test.DriveTestOptions
import qosi.fr.usingqosiframework.test.result.TestResultActivity
import qosi.fr.usingqosiframework.test.running.TestScenarioActivity
import qosiframework.QOSI
import qosiframework.TestModule.Model.QSTestResult
import qosiframework.TestModule.Model.QSTestType

class TestRunTest : AppTest() {

    @Test
    fun aTestLaunchedOnTheTestTabReachesItsResultAndTheHistory() {
        // With the "mbps" unit the download reads bits/s ÷ 1e6 at two decimals, e.g. 12,345,678
        // bits/s as "12.35 Mb/s".
        QosiApp.sessionManager.unit = "mbps"
        val home = launchHome()
        tap(home, R.id.id_launch_test_btn)
        val run = follow(home, TestScenarioActivity::class.java)
        // The scenario is done once it has started its next activity, which must be the result
        // screen.
        idleUntil { shadowOf(run).peekNextStartedActivity() != null }
        assertTrue(run.isFinishing)

        val result = follow(run, TestResultActivity::class.java)
        val kept = QOSI.testResults.single()
        assertEquals(QSTestType.full, kept.type)
        assertEquals("Download: %.2f Mb/s".format(kept.downloadBitsPerSecond / 1e6),
            result.findViewById<TextView>(R.id.test_result_download).text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.test_result_latency).visibility)

        tap(home, R.id.navigation_1)
        val list = home.findViewById<ListView>(R.id.history_list)
        assertEquals(1, list.adapter.count)
        shadowOf(list).performItemClick(0)
        val opened = shadowOf(home).nextStartedActivity
        // The history item must open the result with the same QSTestResult passed as a
        // serializable extra, compared by equality.
        assertEquals(kept, opened.getSerializableExtra(TestResultActivity.EXTRA_RESULT) as QSTestResult)
    }

    @Test
    fun aDriveTestRepeatsIntervalApartUntilItsTrafficIsUsed() {
        val home = launchHome()
        tap(home, R.id.id_test_scenario_drive)
        tap(home, R.id.id_launch_test_btn)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals("extra_drive_test", intent.getStringExtra(TestScenarioActivity.EXTRA_CHOICE))
        assertEquals("extra_full_test", intent.getStringExtra(TestScenarioActivity.EXTRA_TYPE))
        val chosen = intent.getSerializableExtra(TestScenarioActivity.EXTRA_DRIVE) as DriveTestOptions
        // The drive options' defaults are count 5, interval 60, duration 900 and traffic 10.
        assertEquals(listOf(5, 60, 900, 10), listOf(chosen.count, chosen.interval, chosen.duration, chosen.traffic))

        // Each speed test moves 2 MB: a third one would go past 3 MB.
        intent.putExtra(TestScenarioActivity.EXTRA_TYPE, "extra_speed_test")
            .putExtra(TestScenarioActivity.EXTRA_DRIVE, DriveTestOptions(Int.MAX_VALUE, 10, 3600, 3))
        val run = launch(TestScenarioActivity::class.java, intent)
        val startedAt = SystemClock.uptimeMillis()
        idleUntil { run.isFinishing }
        assertEquals(listOf(QSTestType.speed, QSTestType.speed), QOSI.testResults.map { it.type })
        // At least 10,000 ms of uptime must pass, at least one interval of waiting between the two
        // runs.
        assertTrue(SystemClock.uptimeMillis() - startedAt >= 10_000)
    }

    @Test
    fun theHistorySaysWhenItIsEmpty() {
        val home = launchHome()
        tap(home, R.id.navigation_1)
        // With no stored results the history shows its empty view.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.history_empty).visibility)
    }
}
