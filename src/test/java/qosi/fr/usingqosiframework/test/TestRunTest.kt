package qosi.fr.usingqosiframework.test

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.base.QosiApp
import qosi.fr.usingqosiframework.data.model.test.DriveTestOptions
import qosi.fr.usingqosiframework.data.model.test.LaunchTestActivityEvent
import qosi.fr.usingqosiframework.test.result.TestResultActivity
import qosi.fr.usingqosiframework.test.running.TestScenarioActivity
import qosiframework.QOSI
import qosiframework.TestModule.Model.QSTestResult
import qosiframework.TestModule.Model.QSTestType

class TestRunTest : AppTest() {

    @Test
    fun aTestLaunchedOnTheTestTabReachesItsResultAndTheHistory() {
        QosiApp.sessionManager.unit = "mbps"
        val home = launchHome()
        EventBus.getDefault().post(LaunchTestActivityEvent("extra_full_test", null))
        val run = follow(home, TestScenarioActivity::class.java)
        idleUntil { shadowOf(run).peekNextStartedActivity() != null }
        assertTrue(run.isFinishing)

        val result = follow(run, TestResultActivity::class.java)
        val kept = QOSI.testResults.single()
        assertEquals(QSTestType.full, kept.type)
        assertEquals("Download: %.2f Mb/s".format(kept.downloadBitsPerSecond / 1e6),
            result.findViewById<TextView>(R.id.test_result_download).text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.test_result_latency).visibility)

        home.findViewById<View>(R.id.navigation_1).performClick()
        idle()
        val list = home.findViewById<ListView>(R.id.history_list)
        assertEquals(1, list.adapter.count)
        shadowOf(list).performItemClick(0)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(kept, opened.getSerializableExtra(TestResultActivity.EXTRA_RESULT) as QSTestResult)
    }

    @Test
    fun aDriveTestRepeatsIntervalApartUntilItsTrafficIsUsed() {
        val home = launchHome()
        // Each test moves 2 MB: a third test would go past 3 MB.
        EventBus.getDefault().post(LaunchTestActivityEvent("extra_drive_test", "extra_speed_test",
            DriveTestOptions(Int.MAX_VALUE, 10, 3600, 3)))
        val run = follow(home, TestScenarioActivity::class.java)
        val progress = run.findViewById<TextView>(R.id.test_scenario_progress)
        idleUntil { QOSI.testResults.size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals("Test 1 running…", progress.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Test 2 running…", progress.text.toString())
        idleUntil { shadowOf(run).peekNextStartedActivity() != null }
        assertEquals(listOf(QSTestType.speed, QSTestType.speed), QOSI.testResults.map { it.type })
    }

    @Test
    fun theHistorySaysWhenItIsEmpty() {
        val home = launchHome()
        home.findViewById<View>(R.id.navigation_1).performClick()
        idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.history_empty).visibility)
    }
}
