package qosi.fr.usingqosiframework.broadcastreceiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import qosi.fr.usingqosiframework.form.EndCallFormActivity

import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

import timber.log.Timber

/**
 * Receives taps on the three action buttons of the end-of-call notification posted by
 * CallReceiver, and records one call_userstate log in the current monitoring session for each tap.
 */
class CallQuallityNotificationActionReceiver : BroadcastReceiver() {

    companion object {
        private const val MONITORING_LOG_TYPE_SUCCESS = "SUCCESS" // indicates the call is a success
        private const val MONITORING_LOG_TYPE_FAILED = "FAILED" // indicates a Failed call
        private const val MONITORING_LOG_TYPE_DROPPED = "DROPPED" // indicates a Dropped call

        // references to the notification actions
        private const val ACTION_01 = "action_01"
        /**
         * These values must match the "action" extras that CallReceiver puts on each button's
         * intent.
         */
        private const val ACTION_02 = "action_02"
        private const val ACTION_03 = "action_03"
    }

    // the notification manager, to interact with local Android notifications system
    private lateinit var notificationManager: NotificationManager

    override fun onReceive(context: Context, intent: Intent) {
        // get the action
        val receivedAction = intent.getStringExtra("action")

        // get the notification manager
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // analise and take the responses
        receivedAction?.let {
            // A missing "action" extra or an unknown value logs nothing and leaves the
            // notification in place.
            when (receivedAction) {
                ACTION_01 -> {
                    performAction1()
                }
                ACTION_02 -> {
                    performAction2()
                }
                ACTION_03 -> {
                    performAction3(context)
                }
            }
        }
    }

    /**
     * ACTION_01 is logged as FAILED and ACTION_02 as DROPPED. Neither opens the form.
     */
    private fun performAction1() {
        Timber.d("Action 01 selected")
        // the call is a failed call, log it as monitoring log
        QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_userstate, MONITORING_LOG_TYPE_FAILED)

        // dismiss the notification
        notificationManager.cancel(CallReceiver.UNIQUE_NOTIFICATION_ID)
    }

    private fun performAction2() {
        Timber.d("Action 02 selected")
        // dismiss the notification
        notificationManager.cancel(CallReceiver.UNIQUE_NOTIFICATION_ID)

        // the call is a dropped call, log it as monitoring log
        QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_userstate, MONITORING_LOG_TYPE_DROPPED)
    }

    private fun performAction3(context: Context) {
        Timber.d("Action 03 selected")
        // dismiss the notification
        notificationManager.cancel(CallReceiver.UNIQUE_NOTIFICATION_ID)

        // log the call is a success, it's a good call!
        QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_userstate, MONITORING_LOG_TYPE_SUCCESS)

        // and start the end of call form
        val endOfCallFormIntent =
            EndCallFormActivity.makeEndCallFormActivityIntent(context)
        // NEW_TASK is required to start an activity from a receiver's non-Activity context.
        // CLEAR_TASK clears any existing task for the form before it starts.
        endOfCallFormIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ContextCompat.startActivity(context, endOfCallFormIntent, null)

    }
}
