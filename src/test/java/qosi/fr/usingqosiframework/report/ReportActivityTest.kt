/*
 * Drives ReportActivity's incident wizard. A RecyclerView shows a tree of incident types; picking
 * a leaf opens a date dialog, then a time dialog, then a row choice that leads to a summary list.
 * Sending queues one ticket in QOSI.outbox and finishes the activity with RESULT_OK. The helpers
 * chain: rows and click always idle the main looper first, dialog finds a dialog fragment by tag,
 * and pickLeaf and reachSummary combine them, so every step runs after the work posted by the one
 * before.
 */
package qosi.fr.usingqosiframework.report

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.places.ui.PlacePicker
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import qosi.fr.usingqosiframework.R
import qosiframework.QOSI
import qosiframework.TestModule.Model.LocationType

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    private lateinit var activity: ReportActivity

    /**
     * Clears the outbox because each test asserts on a single ticket. It then waits up to 200
     * rounds of a 10 ms sleep plus a looper pass, returning as soon as the list has rows.
     */
    @Before
    fun start() {
        QOSI.outbox.clear()
        activity = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        // The tree is read on a worker thread and handed to the main looper.
        repeat(200) { if (rows().isNotEmpty()) return; Thread.sleep(10); idle() }
    }

    /**
     * Runs main-looper tasks scheduled up to one second ahead, including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Reads only the row views laid out (childCount), trimmed; callers drop the part before four
     * spaces to compare labels.
     */
    private fun rows(id: Int = R.id.report_list): List<String> {
        idle()
        val list = activity.findViewById<RecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.report_item_text).text.toString().trim() }
    }

    private fun click(row: Int, id: Int = R.id.report_list) {
        idle()
        // The view holder is null for a row not laid out, and the !! makes the test fail right
        // there.
        activity.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    private fun dialog(tag: String) = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    /** Goes from the top type down to its first leaf, picks the moment, then outdoor. */
    private fun reachSummary(moment: Calendar) {
        click(0)
        pickLeaf(0, moment)
    }

    /**
     * Calendar.MONTH is zero-based, as updateDate expects, so the fields pass through unchanged.
     * The final click(0) picks the first row of the choice shown after the time.
     */
    private fun pickLeaf(row: Int, moment: Calendar) {
        click(row)
        (dialog("datePicker") as DatePickerDialog).apply {
            updateDate(moment.get(Calendar.YEAR), moment.get(Calendar.MONTH), moment.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        (dialog("timePicker") as TimePickerDialog).apply {
            updateTime(moment.get(Calendar.HOUR_OF_DAY), moment.get(Calendar.MINUTE))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        click(0)
    }

    private fun send(comment: String) {
        idle()
        activity.findViewById<EditText>(R.id.report_comment).setText(comment)
        activity.findViewById<View>(R.id.report_send_button).performClick()
        idle() // ButterKnife takes clicks again once the looper runs, in the next test too
    }

    @Test
    fun wizardSendsTheLeafWithItsLocationTypeAndComment() {
        // The first top-level row of the English tree.
        assertEquals("Network coverage", rows()[0].substringAfter("    "))
        reachSummary(Calendar.getInstance())
        assertEquals(listOf("Network coverage", "No signal"), rows(R.id.list).map { it.substringAfter("    ") })
        send("No bars at home")

        val ticket = QOSI.outbox.single()
        // The first leaf, "No signal", is sent as incident 11. With no place picked, the address
        // is "no location"; a moment of now gives a ticket that is not delayed.
        assertEquals(11, ticket.idQSIncident)
        assertEquals(LocationType.outdoor, ticket.userLocationType)
        assertEquals("No bars at home", ticket.userComment)
        assertEquals("no location", ticket.userAddress)
        assertFalse(ticket.isDelayedTicket)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun lateIncidentIsDelayedAndAPickedPlaceIsSent() {
        // A resolvable activity for ACTION_PICK_PLACE lets the location zone's click start the
        // picker, whose request is then answered with an address and coordinates.
        val picker = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "maps"; name = "maps.Picker" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(PlacePicker.ACTION_PICK_PLACE), picker)
        // The incident is set 31 minutes in the past, which the test expects to make the ticket
        // delayed.
        reachSummary(Calendar.getInstance().apply { add(Calendar.MINUTE, -31) })

        activity.findViewById<View>(R.id.report_location_zone).performClick()
        val place = Intent().putExtra(PlacePicker.EXTRA_ADDRESS, "1 Rue de Paris")
            .putExtra(PlacePicker.EXTRA_LATITUDE, 12.37).putExtra(PlacePicker.EXTRA_LONGITUDE, -1.52)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, place)
        send("")

        val ticket = QOSI.outbox.single()
        assertTrue(ticket.isDelayedTicket)
        assertEquals("1 Rue de Paris", ticket.userAddress)
        assertEquals(12.37, ticket.locationLatitude!!, 0.0)
        assertEquals(-1.52, ticket.locationLongitude!!, 0.0)
    }

    @Test
    fun aLeafLeftForAnotherAfterDismissingTheDateIsSentAloneAndACdmaCellAsNone() {
        // A CdmaCellLocation carries no CID or LAC, and the ticket is expected to hold "-" for
        // both.
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setCellLocation(CdmaCellLocation())
        // Opens the top type, taps its first leaf and cancels the date. Picking row 1 afterwards
        // must send only "Weak signal" (incident 12), not the abandoned leaf.
        click(0)
        click(0)
        dialog("datePicker").cancel()
        pickLeaf(1, Calendar.getInstance())
        assertEquals(listOf("Network coverage", "Weak signal"), rows(R.id.list).map { it.substringAfter("    ") })
        send("")

        val ticket = QOSI.outbox.single()
        assertEquals(12, ticket.idQSIncident)
        assertEquals(listOf("-", "-"), listOf(ticket.cellularCid, ticket.cellularLac))
    }

    @Test
    @Config(qualifiers = "fr")
    fun frenchTreeAndBackGoesUpALevelThenLeaves() {
        // The French tree also has four top-level rows. The first back goes up to them, and only
        // the second finishes the activity.
        assertEquals(4, rows().size)
        assertEquals("Couverture réseau", rows()[0].substringAfter("    "))
        click(0)
        assertEquals(listOf("Pas de signal", "Signal faible"), rows().map { it.substringAfter("    ") })

        activity.onBackPressed()
        assertEquals(4, rows().size)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
