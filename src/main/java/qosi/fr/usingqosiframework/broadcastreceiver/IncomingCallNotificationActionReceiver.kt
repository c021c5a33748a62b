package qosi.fr.usingqosiframework.broadcastreceiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import qosi.fr.usingqosiframework.call.CallActivity
import qosi.fr.usingqosiframework.call.callholder.CurrentCallHolder
import qosi.fr.usingqosiframework.call.service.QosiInCallService

/**
 * Receives the pick up and dismiss buttons of the incoming call notification.
 */
class IncomingCallNotificationActionReceiver : BroadcastReceiver() {

    companion object {
        private const val ACTION_PICK_UP = "action_pick_up"
        private const val ACTION_DISMISS = "action_dismiss"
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
            when (receivedAction) {
                // The order is: mark the call picked up, remove the incoming notification, post
                // the ongoing one, then open the call screen. The cancel only removes the
                // notification QosiInCallService posted under that id.
                ACTION_PICK_UP -> {
                    // notify the call that the user has picked up (will remove the local incoming call notification)
                    CurrentCallHolder.pickUp()

                    // dismiss the incoming call notification mannualy
                    notificationManager.cancel(QosiInCallService.UNIQUE_NOTIFICATION_ID_INCOMING_CALL)

                    // propose the ongoing call notification to the user
                    CurrentCallHolder.createOngoingCallNotification(context)

                    // pop the call activity
                    val callActivityIntent = CallActivity.makeCallActivityIntent(context)
                    // NEW_TASK is needed because this starts an activity from a receiver's
                    // context.
                    callActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(callActivityIntent)
                }
                // Rejecting hangs up and removes the incoming notification, without opening any
                // screen.
                ACTION_DISMISS -> { // dismiss/reject the call
                    CurrentCallHolder.hangUp()
                    // dismiss the incoming call notification mannualy
                    notificationManager.cancel(QosiInCallService.UNIQUE_NOTIFICATION_ID_INCOMING_CALL)
                }
            }
        }
    }
}
