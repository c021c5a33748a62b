/*
 * Shows one QSTestResult read from the EXTRA_RESULT extra, and lends its name and bitrate helpers
 * to the history list. formatBitrate converts the bitrate with the unit saved in
 * QosiApp.sessionManager and takes the label at the same position in the Settings entries as the
 * unit's string value holds in the Settings values.
 */
package qosi.fr.usingqosiframework.test.result

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.base.QosiApp
import qosiframework.TestModule.Model.QSBitrateUnit
import qosiframework.TestModule.Model.QSTestResult
import qosiframework.TestModule.Model.QSTestType

/**
 * One test's result: its latency (full tests only), download and upload, in the unit chosen in
 * Settings.
 */
class TestResultActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_RESULT = "extra_result"

        /**
         * A bitrate in the chosen unit, with that unit's label in the Settings list.
         */
        fun formatBitrate(context: Context, bitsPerSecond: Double): String {
            // valueOf matches an enum constant's name and throws IllegalArgumentException for any
            // other string.
            val unit = QSBitrateUnit.valueOf(QosiApp.sessionManager.unit)
            val values = context.resources.getStringArray(R.array.settings_unit_values)
            // The two arrays are parallel: if the unit's value sits at index 2 of
            // settings_unit_values, the label is index 2 of settings_unit_entries; a value absent
            // from the list gives index -1 and an out-of-bounds exception.
            val label = context.resources.getStringArray(R.array.settings_unit_entries)[values.indexOf(unit.stringValue)]
            return context.getString(R.string.test_result_bitrate, unit.fromBitsPerSecond(bitsPerSecond), label)
        }

        /**
         * Any type other than full is named as a speed test.
         */
        fun testName(context: Context, result: QSTestResult): String =
            context.getString(if (result.type == QSTestType.full) R.string.button_test_full else R.string.button_test_speed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_result)
        // The cast throws if the extra is missing, so the starter must put a QSTestResult under
        // EXTRA_RESULT.
        val result = intent.getSerializableExtra(EXTRA_RESULT) as QSTestResult
        title = testName(this, result)
        val latency = findViewById<TextView>(R.id.test_result_latency)
        latency.text = getString(R.string.test_result_latency, result.latencyMs)
        latency.visibility = if (result.type == QSTestType.full) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.test_result_download).text =
            getString(R.string.test_result_download, formatBitrate(this, result.downloadBitsPerSecond))
        findViewById<TextView>(R.id.test_result_upload).text =
            getString(R.string.test_result_upload, formatBitrate(this, result.uploadBitsPerSecond))
    }
}
