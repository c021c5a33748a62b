package qosi.fr.usingqosiframework.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import qosi.fr.usingqosiframework.call.callholder.CurrentCallHolder

/**
 * Receives the hang-up button of the ongoing call notification. Any other "action" value is
 * ignored.
 */
class OngoingCallNotificationActionReceiver : BroadcastReceiver() {

    companion object {
        // action to hang up an ongoing call
        private const val ACTION_HANG_UP = "action_hang_up"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // get the action
        val receivedAction = intent.getStringExtra("action")

        // analise and take the responses
        receivedAction?.let {
            when (receivedAction) {
                // The call is ended first, then its notification is removed.
                ACTION_HANG_UP -> {
                    // hang up the current call
                    CurrentCallHolder.hangUp()
                    // and remove the notification, as user wanted
                    CurrentCallHolder.cancelOngoingCallNotification(context)
                }
            }
        }
    }
}
