package qosi.fr.usingqosiframework.call.service

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.telecom.Call
import android.telecom.DisconnectCause
import android.telecom.ParcelableCall
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import com.android.internal.telecom.IInCallAdapter
import com.android.internal.telecom.IInCallService
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.call.CallActivity
import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

/** The app as the default dialer, driven the way Telecom drives its InCallService. */
class QosiInCallServiceTest : AppTest() {

    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val telecomRequests = mutableListOf<String>()
    private lateinit var telecom: IInCallService

    @Before
    fun setUp() {
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        val service = Robolectric.setupService(QosiInCallService::class.java)
        ReflectionHelpers.setField(service, "mPhone", null) // let Telecom's adapter create the Phone
        telecom = service.onBind(Intent()) as IInCallService
        telecom.setInCallAdapter(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, m, _ ->
            telecomRequests += m.name
            null
        } as IInCallAdapter)
        idle()
    }

    private fun call(state: Int, cause: DisconnectCause = DisconnectCause(DisconnectCause.UNKNOWN), added: Boolean = true,
                     handle: Uri? = Uri.parse("tel:%2B15550100")) {
        val call = ParcelableCall.ParcelableCallBuilder().setId("1").setState(state)
            .setHandle(handle).setDisconnectCause(cause)
            .setChildCallIds(emptyList()).setConferenceableCallIds(emptyList()).createParcelableCall()
        if (added) telecom.updateCall(call) else telecom.addCall(call)
        idle()
    }

    private fun notification(id: Int): Notification? = notifications.getNotification(id)

    @Test
    fun ringingCallPickedUpFromTheNotificationThenHungUpAndDisconnected() {
        call(Call.STATE_RINGING, added = false)
        val incoming = notification(QosiInCallService.UNIQUE_NOTIFICATION_ID_INCOMING_CALL)!!
        assertEquals("+15550100", incoming.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        incoming.actions[0].actionIntent.send()
        idle()
        assertEquals(listOf("answerCall"), telecomRequests)
        assertNull(notification(QosiInCallService.UNIQUE_NOTIFICATION_ID_INCOMING_CALL))
        val ongoing = notification(QosiInCallService.UNIQUE_NOTIFICATION_ID_ONGOING_CALL)!!
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, opened.component!!.className)

        call(Call.STATE_ACTIVE)
        // Robolectric's keyguard shadow calls the screen's null dismiss callback unless locked.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val controller = Robolectric.buildActivity(CallActivity::class.java, opened).setup()
        val screen = controller.get()
        assertEquals("+15550100", screen.findViewById<TextView>(R.id.activity_call_phone_number).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.activity_call_elapsed_time).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.activity_call_button_pickup).visibility)

        ongoing.actions[0].actionIntent.send()
        idle()
        assertEquals(listOf("answerCall", "disconnectCall"), telecomRequests)
        assertNull(notification(QosiInCallService.UNIQUE_NOTIFICATION_ID_ONGOING_CALL))

        call(Call.STATE_DISCONNECTED, DisconnectCause(DisconnectCause.REMOTE, null, null, "BUSY"))
        assertEquals(listOf("Code=3|Reason=BUSY"),
            QOSI.currentSessionLogs.filter { it.type == QSMonitoringLogType.call_endcause }.map { it.value })
        assertTrue(screen.isFinishing)
        controller.pause().stop().destroy() // stops the elapsed-time timer
    }

    @Test
    fun aMissedCallClearsItsNotificationAndNothingHappensWhenNotTheDefaultDialer() {
        call(Call.STATE_RINGING, added = false)
        assertEquals(1, notifications.size())
        call(Call.STATE_DISCONNECTED, DisconnectCause(DisconnectCause.MISSED))
        assertEquals(0, notifications.size())

        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage("other.dialer")
        call(Call.STATE_RINGING, added = false)
        assertEquals(0, notifications.size())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aWithheldCallerShowsAsUnknownAndAScreenTurnedDuringTheCallStillEndsWithIt() {
        call(Call.STATE_RINGING, added = false, handle = null)
        assertEquals(app.getString(R.string.activity_call_unknown_number), notification(QosiInCallService.UNIQUE_NOTIFICATION_ID_INCOMING_CALL)!!
            .extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        call(Call.STATE_ACTIVE, handle = null)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val controller = Robolectric.buildActivity(CallActivity::class.java, CallActivity.makeCallActivityIntent(app)).setup()
        controller.recreate()
        call(Call.STATE_DISCONNECTED, DisconnectCause(DisconnectCause.REMOTE, null, null, "BUSY"), handle = null)
        assertEquals(listOf("Code=3|Reason=BUSY"),
            QOSI.currentSessionLogs.filter { it.type == QSMonitoringLogType.call_endcause }.map { it.value })
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }
}
