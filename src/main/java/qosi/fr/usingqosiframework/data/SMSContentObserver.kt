/*
 * Watches the SMS content provider and logs, for each newly arrived message, the gap between its
 * sent and received times to the current QOSI monitoring session. The constructor posts a READY
 * state to the given handler. Each onChange reloads the highest processed _id from shared
 * preferences and scans every message. For messages dated within the last ten minutes whose _id is
 * above that value, it logs the delay, then persists the new highest _id and posts JOB_DONE.
 * Because the processed _id lives in preferences, it is shared across calls and instances, so a
 * message already counted is not logged again.
 */
package qosi.fr.usingqosiframework.data

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message

import qosi.fr.usingqosiframework.util.SharedPreferencesUtil

import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

import timber.log.Timber

class SMSContentObserver(handler: Handler, applicationContext: Context) : ContentObserver(handler) {

    companion object {
        /**
         * State strings go in the message Bundle under the key "STATE": READY is posted from the
         * constructor, and JOB_DONE after each onChange that has a context.
         */
        val SMS_CONTENT_OBSERVER_STATE_READY = "SmsContentObserver_State_ready"
        val SMS_CONTENT_OBSERVER_STATE_IDLE = "SmsContentObserver_State_idle"
        val SMS_CONTENT_OBSERVER_STATE_JOB_DONE = "SmsContentObserver_State_job_done"
    }

    /**
     * Preference key holding the highest SMS _id already processed.
     */
    private val MAX_SMS_ID = "qosi.arcepBurkinaFaso.max.sms.id"

    private val mHandler: Handler?
    private var maxId: Long = 0
    private val mContext: Context?

    init {
        this.mHandler = handler
        this.mContext = applicationContext

        val msg = Message.obtain()
        msg.data = Bundle()
        msg.data.putString("STATE", SMS_CONTENT_OBSERVER_STATE_READY)

        // Posting at the front of the queue makes the READY state run ahead of messages already
        // pending on this handler.
        handler.sendMessageAtFrontOfQueue(msg)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // The default of 0 means that on a first run every message with a positive _id counts as
        // new.
        maxId = SharedPreferencesUtil.getLong(mContext, MAX_SMS_ID, 0L)

        var c: Cursor? = null
        if (mContext != null) {
            val uriSMSURI = Uri.parse("content://sms")
            // Oldest first, so each new id is compared with the highest one before it.
            c = mContext.contentResolver.query(uriSMSURI, null, null, null, "_id ASC")

            Timber.d(">>>>>>>>> SMSContentObserver onChange")

            if (c != null) {
                while (c.moveToNext()) {
                    c.getString(c.getColumnIndex("body"))
                    c.getString(c.getColumnIndex("address"))
                    val date_sent = c.getString(c.getColumnIndex("date_sent"))
                    val date = c.getString(c.getColumnIndex("date"))
                    // Rows whose date is not numeric skip all checks but still reach the save
                    // below.
                    val timestamp = date.toLongOrNull()
                    if (timestamp != null) {
                        val previousTimeStamp = timestamp + (10*60*1000) // 10*60*1000: consider only sms received less than 10 min ago
                        val currentTimeStamp = System.currentTimeMillis()
                        // Example: a message dated 12:00:00 gives 12:10:00; at 12:09 that is still
                        // ahead of now, so the message is processed, while at 12:11 it is ignored.
                        if (previousTimeStamp >= currentTimeStamp) {
                            val currentMaxId = c.getLong(c.getColumnIndex("_id"))
                            if (currentMaxId > maxId) {
                                maxId = currentMaxId
                                if (date_sent.toLong() > 0) {
                                    // Delay in milliseconds, e.g. date 4500 and date_sent 1000
                                    // give 3500.
                                    val delay = date.toLong() - date_sent.toLong()
                                    QOSI.addMonitoringLogToCurrentSession(
                                        QSMonitoringLogType.event,
                                        "SMS RECEIVED | delay = $delay"
                                    )
                                } else {
                                    Timber.d("SMS : cannot handle SMS delay because date_sent = 0 (maybe SMS SENT by itself)")
                                }
                            } else {
                                Timber.d(" old id $currentMaxId")
                            }
                        }
                    }
                    // Saved after every row, including skipped ones, so the stored _id tracks the
                    // highest seen so far at each step of the scan.
                    SharedPreferencesUtil.saveLong(mContext, MAX_SMS_ID, maxId)
                }
            }

            val msg = Message.obtain()
            msg.data = Bundle()
            msg.data.putString("STATE", SMS_CONTENT_OBSERVER_STATE_JOB_DONE)
            if (mHandler != null) {
                // JOB_DONE is posted even when the query returned no cursor.
                mHandler.sendMessageAtFrontOfQueue(msg)
            }

            c?.close()
        }
    }
}
