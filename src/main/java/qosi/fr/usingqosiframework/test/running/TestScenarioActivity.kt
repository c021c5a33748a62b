/*
 * Reads the launch extras, picks the QOSI test type and starts the first test at once; QOSI
 * answers through onSuccess or onError, since the activity is its own completion handler. A
 * success either schedules the next run on the main-thread handler or hands the last result to the
 * result screen and finishes. testsDone, bytesUsed and startMillis carry across all runs of one
 * drive test, and onDestroy drops any run still pending.
 */
package qosi.fr.usingqosiframework.test.running

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.data.model.test.DriveTestOptions
import qosi.fr.usingqosiframework.home.Navigator
import qosi.fr.usingqosiframework.test.result.TestResultActivity
import qosiframework.QOSI
import qosiframework.TestModule.Interfaces.ICompletionHandler
import qosiframework.TestModule.Model.Exceptions.QSTestError
import qosiframework.TestModule.Model.QSTestResult
import qosiframework.TestModule.Model.QSTestType

/**
 * Runs the test chosen on the test tab through QOSI, then opens its result. A drive test repeats
 * its test type up to count times, interval seconds apart, and starts no new test that would end
 * past its maximum duration or once its maximum traffic has been used.
 */
class TestScenarioActivity : AppCompatActivity(), ICompletionHandler<QSTestResult> {

    /**
     * Keys of the bundle that BaseBottomHomeActivity fills from a LaunchTestActivityEvent.
     */
    companion object {
        const val EXTRA_CHOICE = "extra_choice"
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_DRIVE = "extra_drive"
    }

    /**
     * Bound to the main looper, so a delayed run updates the progress text on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var progress: TextView
    private lateinit var testType: QSTestType
    /**
     * Null for a single full or speed test, which then ends after its first success.
     */
    private var drive: DriveTestOptions? = null
    private var testsDone = 0
    /**
     * Total of bytesTransferred over every run, compared with traffic megabytes times 1,048,576.
     */
    private var bytesUsed = 0L
    private var startMillis = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_scenario)
        progress = findViewById(R.id.test_scenario_progress)
        drive = intent.getSerializableExtra(EXTRA_DRIVE) as DriveTestOptions?
        val type = if (drive != null) intent.getStringExtra(EXTRA_TYPE) else intent.getStringExtra(EXTRA_CHOICE)
        // Any other value, null included, runs a full test.
        testType = if (type == "extra_speed_test") QSTestType.speed else QSTestType.full
        // Taken before the first test, so the duration limit counts the tests' own time as well as
        // the pauses.
        startMillis = SystemClock.elapsedRealtime()
        runNextTest()
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so no queued run starts after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun runNextTest() {
        // Shows the number of the run about to start: 1 for the first.
        progress.text = getString(R.string.test_scenario_running, testsDone + 1)
        QOSI.startTest(testType, this)
    }

    override fun onSuccess(data: QSTestResult) {
        testsDone++
        bytesUsed += data.bytesTransferred
        val options = drive
        // testsDone is already counted here, so count 3 allows runs 1, 2 and 3. With interval 30
        // and duration 300, a success at 200 s gives 230 < 300 and another run; at 280 s, 310 ≥
        // 300 stops. Traffic 10 allows runs while under 10,485,760 bytes.
        if (options != null && testsDone < options.count
            && SystemClock.elapsedRealtime() - startMillis + options.interval * 1000L < options.duration * 1000L
            && bytesUsed < options.traffic * 1_048_576L) {
            // The pause runs from this test's end, not its start.
            handler.postDelayed({ runNextTest() }, options.interval * 1000L)
        } else {
            // Only the last run's result is passed on.
            Navigator.startResultProcess(this, Bundle().apply { putSerializable(TestResultActivity.EXTRA_RESULT, data) })
            finish()
        }
    }

    /**
     * Any error ends the whole scenario without opening a result.
     */
    override fun onError(error: QSTestError, message: String, data: Any?) {
        Toast.makeText(this, getString(R.string.test_scenario_error, message), Toast.LENGTH_LONG).show()
        finish()
    }
}
