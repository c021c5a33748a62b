package qosi.fr.usingqosiframework.broadcastreceiver

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED
import android.telephony.TelephonyManager.EXTRA_STATE
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import android.widget.Button
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.form.EndCallFormActivity
import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

/** The end-of-call notification, its three answers, and the rating form. */
@RunWith(RobolectricTestRunner::class)
class EndOfCallTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val notifications = shadowOf(manager)

    @Before
    fun setUp() {
        QOSI.currentSessionLogs.clear()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        notifyCallQuality(true)
    }

    private fun notifyCallQuality(on: Boolean) = PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean(app.getString(R.string.preference_key_notification_call_quality), on).commit()

    private fun phone(vararg states: String) {
        states.forEach { app.sendBroadcast(Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, it)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun logs(type: QSMonitoringLogType) = QOSI.currentSessionLogs.filter { it.type == type }.map { it.value }

    @Test
    fun anAnsweredCallThatEndsPostsTheNotificationOnce() {
        phone(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE)
        assertEquals(3, notifications.getNotification(CallReceiver.UNIQUE_NOTIFICATION_ID).actions.size)

        manager.cancelAll()
        phone(EXTRA_STATE_IDLE)
        phone(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE)
        assertEquals(0, notifications.size())
    }

    @Test
    fun nothingIsPostedWithThePreferenceOffOrWithoutThePermission() {
        notifyCallQuality(false)
        phone(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE)
        notifyCallQuality(true)
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        phone(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE)
        assertEquals(0, notifications.size())
    }

    @Test
    fun eachAnswerLogsItsStateRemovesTheNotificationAndSuccessOpensTheForm() {
        listOf("FAILED", "DROPPED", "SUCCESS").forEachIndexed { i, state ->
            phone(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE)
            notifications.getNotification(CallReceiver.UNIQUE_NOTIFICATION_ID).actions[i].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(state, logs(QSMonitoringLogType.call_userstate).last())
            assertNull(notifications.getNotification(CallReceiver.UNIQUE_NOTIFICATION_ID))
            val opened = shadowOf(app).nextStartedActivity?.component?.className
            assertEquals(if (state == "SUCCESS") EndCallFormActivity::class.java.name else null, opened)
        }
    }

    @Test
    fun theFormLogsNoSoundAsMos1AndEachStarOneMoreThenCloses() {
        val noSound = Robolectric.buildActivity(EndCallFormActivity::class.java).setup().get()
        noSound.findViewById<Button>(R.id.activity_end_of_call_form_no_sound_button).performClick()
        val rated = Robolectric.buildActivity(EndCallFormActivity::class.java).setup().get()
        rated.findViewById<RatingBar>(R.id.activity_end_of_call_form_ratingbar).rating = 3f

        assertEquals(listOf("1", "4"), logs(QSMonitoringLogType.call_mos))
        assertTrue(noSound.isFinishing && rated.isFinishing)
    }
}
