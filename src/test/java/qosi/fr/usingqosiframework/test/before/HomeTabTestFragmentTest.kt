/*
 * Drives the tab fragment inside a bare Robolectric FragmentActivity and checks, through the
 * launch events it posts on the default EventBus, what a user's taps produce. openTab registers
 * this test as a subscriber, adds the fragment and keeps its root view. The click and pick helpers
 * then act on that view and idle the main looper, so dialogs and events are in place before each
 * assertion. Each delivered LaunchTestActivityEvent is appended to events in posting order, and
 * the tests read it back from there. The last test calls DataManager's unit conversions directly.
 */
package qosi.fr.usingqosiframework.test.before

import android.app.Activity
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.data.manager.DataManager
import qosi.fr.usingqosiframework.data.model.test.LaunchTestActivityEvent

@RunWith(RobolectricTestRunner::class)
class HomeTabTestFragmentTest {

    /**
     * With EventBus's default posting thread mode, an event posted on the test thread lands here
     * before the click returns; index 1 is the second launch.
     */
    private val events = mutableListOf<LaunchTestActivityEvent>()
    private lateinit var tab: View
    private lateinit var screen: ActivityController<FragmentActivity>
    private val fragment = HomeTabTestFragment()

    @Subscribe
    fun onLaunch(event: LaunchTestActivityEvent) {
        events += event
    }

    @Before
    fun openTab() {
        EventBus.getDefault().register(this)
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // commitNow rather than commit, so the fragment's view exists when requireView runs on the
        // next line.
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        tab = fragment.requireView()
    }

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun click(id: Int) {
        tab.requireViewById<View>(id).performClick()
        // Runs the tasks posted to the main looper, such as showing a dialog, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(id: Int, item: Int) {
        click(id)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
    }

    private fun text(id: Int) = tab.requireViewById<android.widget.TextView>(id).text.toString()

    private fun visibility(id: Int) = tab.requireViewById<View>(id).visibility

    @Test
    fun driveTestSendsItsParsedOptionsAndSpeedTestNone() {
        assertEquals(View.GONE, visibility(R.id.id_drive_options_group))
        click(R.id.id_test_scenario_drive)
        assertEquals(View.VISIBLE, visibility(R.id.id_drive_options_group))
        click(R.id.id_test_count_btn_add)
        // Row 2 gives "1 h", row 4 gives "1 Go" and row 1 of the type list gives "Speed test", as
        // the assertion below shows.
        pick(R.id.id_test_max_duraction_result_tv, 2)
        pick(R.id.id_test_max_traffic_result_tv, 4)
        pick(R.id.id_test_type_tv, 1)
        assertEquals(listOf("10", "1 min", "1 h", "1 Go", "Speed test"), listOf(R.id.id_rel_count_number,
            R.id.id_rel_interval_number, R.id.id_test_max_duraction_result_tv,
            R.id.id_test_max_traffic_result_tv, R.id.id_test_type_tv).map(::text))
        click(R.id.id_launch_test_btn)

        val drive = events.single()
        assertEquals(listOf("extra_drive_test", "extra_speed_test"), listOf(drive.choice, drive.type))
        // The values go out converted: "1 min" becomes 60 s, "1 h" becomes 3600 s and "1 Go"
        // becomes 1024 Mo.
        assertEquals(listOf(10, 60, 3600, 1024), drive.drive.run { listOf(count, interval, duration, traffic) })

        // The reminder button swaps the rows; the speed test of the other row launches from the background.
        click(R.id.id_test_reminder)
        assertEquals(View.GONE, visibility(R.id.test_buttons_layout_with_reminder))
        click(R.id.id_test_scenario_speed_without_reminder)
        assertEquals(View.GONE, visibility(R.id.id_drive_options_group))
        click(R.id.id_launch_test_bg)
        assertEquals("extra_speed_test", events[1].choice)
        assertNull(events[1].drive)
    }

    @Test
    fun aListOpenedAfterTurningTheScreenOpensOnTheNewScreen() {
        screen.recreate()
        // The earlier view belonged to the destroyed screen, so it is read again from the same
        // fragment instance.
        tab = fragment.requireView()
        click(R.id.id_test_scenario_drive)
        click(R.id.id_test_max_duraction_result_tv)
        // Follows baseContext through the wrappers around the dialog's context up to the first
        // Activity; the sequence ends at a non-wrapper, and first throws if no Activity was met.
        val owner = generateSequence(ShadowDialog.getLatestDialog().context) { (it as? ContextWrapper)?.baseContext }.first { it is Activity }
        // The list must be attached to the recreated activity, not to the one that recreate
        // destroyed.
        assertSame(screen.get(), owner)
    }

    @Test
    fun countStopsAtBothEndsAndInfinityIsUnlimited() {
        click(R.id.id_test_scenario_drive)
        // More removes than are needed: the count stops at 1 instead of going lower.
        repeat(3) { click(R.id.id_test_count_btn_remove) }
        assertEquals("1", text(R.id.id_rel_count_number))
        repeat(8) { click(R.id.id_test_count_btn_add) }
        assertEquals("∞", text(R.id.id_rel_count_number))
        click(R.id.id_launch_test_btn)
        // The "∞" label goes out as Int.MAX_VALUE.
        assertEquals(Int.MAX_VALUE, events.single().drive.count)
    }

    @Test
    fun dataManagerReadsEveryUnitOfTheArrays() {
        val data = DataManager.getInstance()
        // Both getValueInSec and getTimeFromValue give seconds, so "2 min" is 120 and "2 h" is
        // 7200.
        assertEquals(listOf(30, 120, 900, 7200), listOf(data.getValueInSec("30 s"), data.getValueInSec("2 min"),
            data.getTimeFromValue("15 min"), data.getTimeFromValue("2 h")))
        // "1 Go" converts to 1024 Mo, not 1000.
        assertEquals(listOf(500, 1024), listOf(data.getMoFromValue("500 Mo"), data.getMoFromValue("1 Go")))
    }
}
