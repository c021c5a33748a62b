/*
 * Receives telecom call events while this app is the default dialer, and passes each call and its
 * caller number to CurrentCallHolder. Depending on the call state and the lock screen, it then
 * opens CallActivity or posts a heads-up incoming-call notification. onCallAdded registers
 * callCallback, which forwards state changes to the holder's callbacks and records the start time
 * once the call is active. onCallRemoved unregisters that callback, clears the holder and cancels
 * both notifications. notificationManager is only assigned in onCallAdded, so onCallRemoved and
 * callCallback depend on onCallAdded having run first.
 */
package qosi.fr.usingqosiframework.call.service

import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.telecom.Call
import android.telecom.InCallService
import android.telecom.TelecomManager
import androidx.core.app.NotificationCompat
import java.net.URLDecoder
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.broadcastreceiver.IncomingCallNotificationActionReceiver
import qosi.fr.usingqosiframework.call.CallActivity
import qosi.fr.usingqosiframework.call.callholder.CurrentCallHolder
import timber.log.Timber

class QosiInCallService : InCallService() {

    companion object {
        private const val ACTION_DISMISS = "action_dismiss"
        private const val ACTION_PICK_UP = "action_pick_up"
        private const val CHANNEL_ID_INCOMING_CALL = "incoming_call"
        private const val NOTIFICATION_ACTION_NO_ICON = 0
        /**
         * Both ids are public so that CurrentCallHolder posts and cancels the ongoing-call
         * notification under the same id this service cancels when the call is removed.
         */
        const val UNIQUE_NOTIFICATION_ID_INCOMING_CALL = 9100
        const val UNIQUE_NOTIFICATION_ID_ONGOING_CALL = 9200
    }

    /**
     * Assigned at the start of onCallAdded, before callCallback is registered, so every later user
     * finds it set.
     */
    private lateinit var notificationManager: NotificationManager

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager

        // Calls are stored and shown only when this package is the current default dialer;
        // otherwise the service ignores them.
        if (packageName == telecomManager.defaultDialerPackage) {
            // onCallAdded is called just before the onCreate from CallBaseActivity.
            // Thanks to the CurrentCallHolder, onCreate will retrieve the caller's number
            val callerRawNumber = call.details.handle?.toString()?.substring(4) ?: "" // We don't need the "tel:" part; a withheld number has no handle.
            // The handle text after "tel:" is still URL-encoded, so for example "%2B33123" decodes
            // to "+33123".
            val callerNumber = URLDecoder.decode(callerRawNumber, "UTF-8")
            // An empty number becomes the localized unknown-number text, which is also what the
            // incoming notification displays.
            val callerNumberPlaceholder =
                if (callerNumber.isEmpty()) getString(R.string.activity_call_unknown_number) else callerNumber

            CurrentCallHolder.setCallerNumber(callerNumberPlaceholder)

            // The callback is registered before the call is published to the holder, so later
            // state changes reach the holder's callbacks.
            call.registerCallback(callCallback)
            CurrentCallHolder.setCurrentCall(call)

            // Only the connecting and ringing states seen at add time start any UI; a call added
            // in any other state gets none here.
            when (call.state) {
                Call.STATE_CONNECTING -> {
                    val mtCallActivityIntent = CallActivity.makeCallActivityIntent(this, true)
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    mtCallActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(mtCallActivityIntent)
                }

                Call.STATE_RINGING -> {
                    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    // The device counts as locked when it is secured-locked or the screen is not
                    // interactive; in either case the full-screen call activity is opened instead
                    // of a notification.
                    val locked = keyguardManager.isDeviceLocked ||
                            (!powerManager.isInteractive)
                    val keyguardLocked = keyguardManager.isKeyguardLocked

                    if (locked || keyguardLocked) {
                        val mtCallActivityIntent = CallActivity.makeCallActivityIntent(this)
                        mtCallActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(mtCallActivityIntent)
                    } else {
                        when {
                            // Above API 23 an unlocked device gets only the heads-up notification,
                            // while older versions open the activity directly.
                            Build.VERSION.SDK_INT > Build.VERSION_CODES.M -> createIncomingCallNotification(callerNumberPlaceholder)
                            else -> {
                                val mtCallActivityIntent = CallActivity.makeCallActivityIntent(this)
                                mtCallActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(mtCallActivityIntent)
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager

        if (packageName == telecomManager.defaultDialerPackage) {

            call.unregisterCallback(callCallback)
            Timber.d("We should end the call here |||||||| code(${call.details.disconnectCause.code} | label(${call.details.disconnectCause.label} | description(${call.details.disconnectCause.description} | reason(${call.details.disconnectCause.reason})\"")
            // Resetting to 0 makes getCallStartTime report "not started" for the next call.
            CurrentCallHolder.resetCallStartTime()
            CurrentCallHolder.setCurrentCall(null)
            // Both notifications are cancelled because either one may still be showing, depending
            // on how far the call got.
            notificationManager.cancel(UNIQUE_NOTIFICATION_ID_INCOMING_CALL)
            notificationManager.cancel(UNIQUE_NOTIFICATION_ID_ONGOING_CALL)
        }
    }

    /**
     * On ACTIVE the start time is stored before onPickedUpState runs, so that callback can already
     * read it. On DISCONNECTED the reason is built as, for example, "Code=2|Reason=X".
     */
    private val callCallback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            when (state) {
                Call.STATE_ACTIVE -> {
                    Timber.d("Call.STATE_ACTIVE")
                    CurrentCallHolder.setCallStartTime()
                    CurrentCallHolder.onPickedUpState?.invoke()
                }

                Call.STATE_DIALING -> {
                    Timber.d("Call.STATE_DIALING")
                    CurrentCallHolder.onDialingState?.invoke()
                }
                Call.STATE_RINGING -> {
                    Timber.d("Call.STATE_RINGING")
                }
                Call.STATE_CONNECTING -> Timber.d("Call.STATE_CONNECTING")
                Call.STATE_DISCONNECTED -> {
                    val reason = "Code=${call.details.disconnectCause.code}|Reason=${call.details.disconnectCause.reason}"

                    // Only the ongoing-call notification is dropped here, before the holder
                    // callback; the incoming one stays until onCallRemoved.
                    notificationManager.cancel(UNIQUE_NOTIFICATION_ID_ONGOING_CALL)

                    CurrentCallHolder.onDisconnectedState?.invoke(reason)
                }

                Call.STATE_DISCONNECTING -> Timber.d("Call.STATE_DISCONNECTING")
                Call.STATE_HOLDING -> Timber.d("Call.STATE_HOLDING")
                Call.STATE_NEW -> Timber.d("Call.STATE_NEW")
                Call.STATE_PULLING_CALL -> Timber.d("Call.STATE_PULLING_CALL")
                Call.STATE_SELECT_PHONE_ACCOUNT -> Timber.d("Call.STATE_SELECT_PHONE_ACCOUNT")
                else -> Timber.d("Unknown Call.STATE_XXX: $state")
            }
        }
    }


    private fun createIncomingCallNotification(callerNumber: String) {

        // Notification channels exist only from API 26, and high importance lets the notification
        // appear as heads-up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel =
                NotificationChannel(CHANNEL_ID_INCOMING_CALL, getString(R.string.channel_incoming_call_description), NotificationManager.IMPORTANCE_HIGH)
                    .apply {
                        lightColor = Color.RED
                        enableVibration(true)
                        vibrationPattern = longArrayOf(100L, 200L, 300L, 400L)
                    }
            notificationManager.createNotificationChannel(channel)

        }

        // Press the accept button from the notification.
        val pickUpIntent = Intent(this, IncomingCallNotificationActionReceiver::class.java).apply {
            putExtra("action", ACTION_PICK_UP)
        }

        // Request codes 1 and 2 keep the pick-up and dismiss PendingIntents apart, because both
        // target the same receiver and differ only in extras, which PendingIntent matching
        // ignores.
        val pendingPickUpIntent = PendingIntent.getBroadcast(this, 1, pickUpIntent, 0)

        // Press the dismiss button from the notification.
        val dismissIntent = Intent(this, IncomingCallNotificationActionReceiver::class.java).apply {
            putExtra("action", ACTION_DISMISS)
        }

        val pendingDismissIntent = PendingIntent.getBroadcast(this, 2, dismissIntent, 0)

        // setOngoing stops the user from swiping this notification away, so it stays until it is
        // cancelled by id in onCallRemoved.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID_INCOMING_CALL)
            .setSmallIcon(R.drawable.ic_end_of_call)
            .setContentTitle(getString(R.string.notification_incoming_call_title))
            .setContentText(callerNumber)
            .setOngoing(true)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

            .addAction(
                NOTIFICATION_ACTION_NO_ICON,
                getString(R.string.notification_incoming_call_action_pick_up),
                pendingPickUpIntent
            ).addAction(
                NOTIFICATION_ACTION_NO_ICON,
                getString(R.string.notification_incoming_call_action_dismiss),
                pendingDismissIntent
            )
            .build()

        notificationManager.notify(UNIQUE_NOTIFICATION_ID_INCOMING_CALL, notification)
    }
}
