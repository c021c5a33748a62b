package qosi.fr.usingqosiframework.broadcastreceiver

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.preference.PreferenceManager
import android.telephony.TelephonyManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.form.EndCallFormActivity

/**
 * Keeps the phone state flags in shared preferences so they carry over between broadcasts. The
 * end-of-call notification is posted only when an off hook call returns to idle.
 */
class CallReceiver : BroadcastReceiver() {

    companion object {
        // constants to store the phone state in shared preferences
        private const val USER_PREFERENCES = "phone_state_preferences"
        private const val USER_PREFERENCES_OFFHOOK = "phone_state_offhook"
        private const val USER_PREFERENCES_IDLE = "phone_state_idle"

        // notification channels Ids
        private const val CHANNEL_ID_END_OF_CALL = "end_of_call"
        /**
         * 0 means the action button has no icon resource.
         */
        private const val NOTIFICATION_ACTION_NO_ICON = 0

        // references to the notification actions
        private const val ACTION_01 = "action_01"
        private const val ACTION_02 = "action_02"
        private const val ACTION_03 = "action_03"

        // the unique notification id for the local notification "call quality" after endCall
        const val UNIQUE_NOTIFICATION_ID = 9000
    }

    // the notification manager, to interact with local Android notifications system
    private lateinit var notificationManager: NotificationManager

    override fun onReceive(context: Context, intent: Intent) {
        // If READ_PHONE_STATE is not granted, every broadcast is ignored and no state is stored.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // get the notification manager
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            val sharedPref = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE)
            when (stateStr) {
                // normal call state
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    // Ringing starts a new call, so both flags are cleared and an earlier
                    // incomplete sequence cannot trigger the notification.
                    with(sharedPref.edit()) {
                        putBoolean(USER_PREFERENCES_IDLE, false)
                        putBoolean(USER_PREFERENCES_OFFHOOK, false)
                        apply()
                    }
                }
                // normal call state
                TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                    // Off hook is the only state that sets the flag IDLE needs. A call that rings
                    // and is missed never notifies.
                    with(sharedPref.edit()) {
                        putBoolean(USER_PREFERENCES_IDLE, false)
                        putBoolean(USER_PREFERENCES_OFFHOOK, true)
                        apply()
                    }
                }
                // normal call state, call is finished
                TelephonyManager.EXTRA_STATE_IDLE -> {
                    // retrieve the state preferences set during the previous phases
                    val previousStateIdleValue =
                        sharedPref.getBoolean(USER_PREFERENCES_IDLE, true)
                    // With the defaults (idle true, offhook false), an IDLE with no stored state
                    // posts nothing.
                    val previousStateOffHookValue =
                        sharedPref.getBoolean(USER_PREFERENCES_OFFHOOK, false)

                    // reset state
                    if (!previousStateIdleValue && previousStateOffHookValue) {
                        // The flags are reset before notifying, so a repeated IDLE for the same
                        // call finds idle true and posts nothing. For example, RINGING → OFFHOOK →
                        // IDLE notifies once, while RINGING → IDLE never does.
                        with(sharedPref.edit()) {
                            putBoolean(USER_PREFERENCES_IDLE, true)
                            putBoolean(USER_PREFERENCES_OFFHOOK, false)
                            apply()
                        }
                        // the call is finished! We asked the user about comments
                        createEndOfCallNotification(context)
                    }
                }
            }
        }
    }

    private fun createEndOfCallNotification(context: Context) {
        // Create the NotificationChannels only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same channel id is registered on every call. Once the channel exists, Android
            // keeps its original importance and vibration settings.
            val channel = NotificationChannel(
                CHANNEL_ID_END_OF_CALL,
                context.getString(R.string.channel_end_of_call_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // The first value is the delay before vibrating: wait 100 ms, vibrate 200 ms, pause
            // 300 ms, then vibrate 400 ms.
            channel.vibrationPattern =
                longArrayOf(100, 200, 300, 400)
            // register the notification channel
            notificationManager.createNotificationChannel(channel)
        }

        // intent to open the end of call form
        val endOfCallFormIntent :Intent = EndCallFormActivity.makeEndCallFormActivityIntent(context)

        // pending intent on activity launch: call is over, it is time to fill the form
        endOfCallFormIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Tapping the notification body opens the form in a fresh task.
        val endOfCallformPendingIntent = PendingIntent.getActivity(
            context, 0,
            endOfCallFormIntent, 0
        )

        // broadcast receiver intent / pending intent action_01
        val broadcastReceiverIntentActionOne =
            Intent(context, CallQuallityNotificationActionReceiver::class.java)
        broadcastReceiverIntentActionOne.putExtra("action", ACTION_01)
        // The three intents differ only in their extras, and PendingIntent matching ignores
        // extras. The distinct request codes 1, 2 and 3 keep each button on its own extra. With
        // equal codes, all three buttons would share one PendingIntent.
        val actionOne = PendingIntent.getBroadcast(
            context, 1, broadcastReceiverIntentActionOne, 0
        )

        // broadcast receiver intent / pending intent action_02
        val broadcastReceiverIntentActionTwo =
            Intent(context, CallQuallityNotificationActionReceiver::class.java)
        broadcastReceiverIntentActionTwo.putExtra("action", ACTION_02)
        val actionTwo = PendingIntent.getBroadcast(
            context, 2,
            broadcastReceiverIntentActionTwo, 0
        )

        // broadcast receiver intent / pending intent action_03
        val broadcastReceiverIntentActionThree =
            Intent(context, CallQuallityNotificationActionReceiver::class.java)
        broadcastReceiverIntentActionThree.putExtra("action", ACTION_03)
        val actionThree = PendingIntent.getBroadcast(
            context, 3,
            broadcastReceiverIntentActionThree, 0
        )

        // build the notification
        val notification = NotificationCompat.Builder(context, CHANNEL_ID_END_OF_CALL)
            .setSmallIcon(R.drawable.ic_end_of_call)
            .setContentTitle(context.getString(R.string.notification_end_of_call_title))
            .setContentText(context.getString(R.string.notification_end_of_call_content))
            .setContentIntent(endOfCallformPendingIntent)
            .setAutoCancel(true)
            .addAction(
                NOTIFICATION_ACTION_NO_ICON,
                context.getString(R.string.notification_end_of_call_action_01),
                actionOne
            )
            .addAction(
                NOTIFICATION_ACTION_NO_ICON,
                context.getString(R.string.notification_end_of_call_action_02),
                actionTwo
            )
            .addAction(
                NOTIFICATION_ACTION_NO_ICON,
                context.getString(R.string.notification_end_of_call_action_03),
                actionThree
            )
            .build()

        // show notification if user wants to
        val preferenceNotify = PreferenceManager
            .getDefaultSharedPreferences(context).getBoolean(
                context.resources
                    .getString(R.string.preference_key_notification_call_quality),
                false
            )
        // The preference defaults to false, so nothing is shown until the user enables it.
        // UNIQUE_NOTIFICATION_ID is the id the action receiver cancels.
        if (preferenceNotify) {
            notificationManager.notify(UNIQUE_NOTIFICATION_ID, notification)
        }
    }
}
