package qosi.fr.usingqosiframework.call.callholder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telecom.Call
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.util.Calendar
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.broadcastreceiver.OngoingCallNotificationActionReceiver
import qosi.fr.usingqosiframework.call.CallActivity
import qosi.fr.usingqosiframework.call.service.QosiInCallService

/**
 * Holds the single call this app tracks; the notification below reads callerNumber from here.
 */
object CurrentCallHolder {

    /**
     * Null whenever no call is tracked, so hangUp and pickUp then do nothing.
     */
    private var currentCall: Call? = null
    /**
     * Must be set through setCallerNumber before createOngoingCallNotification runs, since reading
     * it uninitialised throws.
     */
    lateinit var callerNumber: String
        private set

    val setCallerNumber: (number: String) -> Unit = { number -> callerNumber = number }
    val setCurrentCall: (call: Call?) -> Unit = { call -> currentCall = call }

    fun isCallStateRinging(): Boolean = currentCall?.state == Call.STATE_RINGING

    // Store some callbacks executed when the call state changes
    var onDialingState: (() -> Unit)? = null
    var onPickedUpState: (() -> Unit)? = null

    /**
     * Executed with the disconnect code and reason when the call gets disconnected.
     */
    var onDisconnectedState: ((reason: String) -> Unit)? = null

    /**
     * Milliseconds since the epoch, set when the call becomes active; 0 until then and again after
     * the call is removed.
     */
    private var callStartTime = 0L

    /**
     * Return the call start time, 0 means the call hasn't been started yet.
     *
     * @return the call start time in milliseconds.
     */
    fun getCallStartTime(): Long = callStartTime

    fun resetCallStartTime() {
        callStartTime = 0L
    }

    fun setCallStartTime() {
        callStartTime = Calendar.getInstance().timeInMillis
    }

    /**
     * Does nothing when no call is tracked. Rejecting passes false and an empty text, so no reply
     * message is sent.
     */
    fun hangUp() {
        currentCall?.let { call ->
            if (call.state != Call.STATE_RINGING) {
                // A call is currently being placed (i.e. dialing) or in a call (i.e. dialing or active)
                currentCall?.disconnect()
            } else {
                // This branch occurs only if there is an incoming call ringing
                call.reject(false, "")
            }
        }
    }

    fun pickUp() {
        // Answers with the video state the call already reports, so an audio call is answered as
        // audio.
        currentCall?.let { it.answer(it.details.videoState) }
    }


    /*
    ----------------------------------------------------------------------
    Ongoing call notification
    ----------------------------------------------------------------------
     */

    private const val CHANNEL_ID_ONGOING_CALL = "ongoing_call"
    private const val NOTIFICATION_ACTION_NO_ICON = 0
    private const val ACTION_HANG_UP = "action_hang_up"

    fun createOngoingCallNotification(context: Context) {
        with(context) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // NotificationChannel exists only from API 26; earlier versions post without a
            // channel. Creating the channel again keeps its first importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val channel = NotificationChannel(
                    CHANNEL_ID_ONGOING_CALL,
                    getString(R.string.channel_ongoing_call_description),
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(channel)
            }

            // Press the notification to show the SDK's call UI.
            val showCallIntent = CallActivity.makeCallActivityIntent(this).apply {
                // CLEAR_TASK with NEW_TASK replaces any task already holding the call screen
                // instead of stacking another copy.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            val pendingShowCallIntent = PendingIntent.getActivity(this, 0, showCallIntent, 0)

            // Press the hang up button to make the SDK call hangUp method and dismiss the notification.
            val hangUpIntent = Intent(this, OngoingCallNotificationActionReceiver::class.java).apply {
                putExtra("action", ACTION_HANG_UP)
            }

            // Extras do not count when PendingIntents are matched, so the receiver class and
            // request code keep this apart from the incoming-call actions.
            val pendingHangUpIntent = PendingIntent.getBroadcast(this, 1, hangUpIntent, 0)

            val notification = NotificationCompat.Builder(this, CHANNEL_ID_ONGOING_CALL)
                .setSmallIcon(R.drawable.ic_end_of_call)
                .setContentTitle(getString(R.string.notification_ongoing_call_title))
                .setContentText(callerNumber)
                .setOngoing(true) // Make the notification non swipeable
                .setColorized(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setAutoCancel(false)
                .setContentIntent(pendingShowCallIntent)
                .addAction(
                    NOTIFICATION_ACTION_NO_ICON,
                    getString(R.string.notification_ongoing_call_action_hang_up),
                    pendingHangUpIntent
                ).build()

            // Uses the service's ongoing-call id so QosiInCallService can cancel this notification
            // when the call ends.
            notificationManager.notify(QosiInCallService.UNIQUE_NOTIFICATION_ID_ONGOING_CALL, notification)
        }
    }

    fun cancelOngoingCallNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(QosiInCallService.UNIQUE_NOTIFICATION_ID_ONGOING_CALL)
    }
}
