/*
 * Hosts ReportStartFragment alone in a plain AppCompatActivity. It checks that the fragment's
 * button starts ReportActivity for a result, and that a RESULT_OK answer shows the snackbar with
 * the result string.
 */
package qosi.fr.usingqosiframework.report

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import qosi.fr.usingqosiframework.R

@RunWith(RobolectricTestRunner::class)
class ReportStartFragmentTest {

    @Test
    fun buttonStartsTheReportAndItsSuccessShowsTheSnackbar() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ReportStartFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        fragment.requireView().findViewById<TextView>(R.id.fragment_report_start_button_launch).performClick()
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(ReportActivity::class.java.name, started.component!!.className)

        // The result is delivered to the host activity, which has to hand it on to the fragment.
        // Idling the main looper then lets the snackbar appear before its text is read.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        val text = fragment.requireView().findViewById<TextView>(R.id.snackbar_text)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_report_start_snackbar_result), text.text.toString())
    }
}
