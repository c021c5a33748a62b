/*
 * Tests the settings tab's preferences. openSettings launches the home, taps navigation_5 and
 * returns the preference fragment shown there, keeping the home in a field so later activity
 * starts can be followed from it. pref looks a preference up by its string-resource key and fails
 * the test if it is absent. The tests cover the displayed unit, sending pending data, the reminder
 * alarm, and the about and legal texts.
 */
package qosi.fr.usingqosiframework.settings

import android.app.AlarmManager
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.base.QosiApp
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosi.fr.usingqosiframework.settings.about.AboutActivity
import qosi.fr.usingqosiframework.splashscreen.SplashscreenActivity
import qosiframework.Database.room.Entities.QSIncidentTicket
import qosiframework.QOSI

class SettingsTest : AppTest() {

    private lateinit var home: BottomHomeActivity

    private fun openSettings(): PreferenceFragmentCompat {
        home = launchHome()
        tap(home, R.id.navigation_5)
        return home.supportFragmentManager.findFragmentById(R.id.nav_fragment_container) as PreferenceFragmentCompat
    }

    private fun PreferenceFragmentCompat.pref(key: Int): Preference = findPreference(getString(key))!!

    @Test
    fun theUnitChosenIsTheOneResultsUse() {
        val unit = openSettings().pref(R.string.preference_key_displayed_unit) as ListPreference
        assertEquals("kb/s", unit.summary)
        // callChangeListener is consulted as for a user choice. The summary must change from
        // "kb/s" to "Mo/s", and the value must reach both the session manager and
        // SettingsViewModel.getUnit.
        if (unit.callChangeListener("mops")) unit.value = "mops"
        assertEquals("Mo/s", unit.summary)
        assertEquals("mops", QosiApp.sessionManager.unit)
        assertEquals("mops", SettingsViewModel.getUnit(app))
    }

    @Test
    fun pendingDataIsSentOnTap() {
        // Two empty tickets make the title "2 data to send". A tap must empty the outbox, change
        // the title and disable the preference.
        repeat(2) { QOSI.outbox.add(QSIncidentTicket()) }
        val pending = openSettings().pref(R.string.preference_key_pending_data)
        assertEquals("2 data to send", pending.title)
        pending.performClick()
        idle()
        assertTrue(QOSI.outbox.isEmpty())
        assertEquals("No data to send", pending.title)
        assertFalse(pending.isEnabled)
    }

    @Test
    fun theReminderSetsAnAlarmThatOpensTheApp() {
        openSettings().pref(R.string.preference_key_test_reminder).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Three on the picker should schedule the alarm about three days ahead (3 × INTERVAL_DAY,
        // within a minute), with a PendingIntent that starts SplashscreenActivity.
        findPicker(dialog.window!!.decorView)!!.value = 3
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_DAY.toDouble(), alarm.triggerAtMs.toDouble(), 60_000.0)
        assertEquals(SplashscreenActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // Writing 0 to PREF_REMINDER directly must cancel the alarm, so the app has to react to
        // that preference changing.
        prefs.edit().putInt("PREF_REMINDER", 0).commit()
        idle()
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun aboutAndLegalNoticeShowTheirTexts() {
        val settings = openSettings()
        assertEquals(app.getString(R.string.settings_legal_notice_text), settings.pref(R.string.preference_key_legal_notice).summary)
        settings.pref(R.string.preference_key_about_us).performClick()
        val about = follow(home, AboutActivity::class.java)
        val page = shadowOf(about.findViewById<WebView>(R.id.activity_about_content)).lastLoadData.data
        assertTrue(page.contains(app.getString(R.string.about_text)))
    }

    /**
     * Depth-first search of the dialog's view tree, returning the first NumberPicker found, or
     * null.
     */
    private fun findPicker(view: View): NumberPicker? = when (view) {
        is NumberPicker -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findPicker(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
