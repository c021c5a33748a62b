package qosi.fr.usingqosiframework.call

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.call.callholder.CurrentCallHolder

/*
    This activity is displayed above the lock screen when an incoming call is received,
    when a call is being dialed or when an ongoing call is running.
 */
class CallActivity : AppCompatActivity() {

    internal lateinit var elapsedTime: TextView
    private var timerTask: TimerTask? = null
    private val timer = Timer()

    //Components
    private lateinit var callViewModel: CallViewModel
    private lateinit var pickupButton: Button
    private lateinit var displayedPhoneNumber: TextView
    private lateinit var hangupButton: Button

    companion object {
        /**
         * Read in onCreate to decide whether to post the ongoing call notification. When absent it
         * counts as false.
         */
        private const val EXTRA_SHOULD_CREATE_ONGOING_CALL_NOTIFICATION =
            "qosi.fr.usingqosiframework.call.EXTRA_SHOULD_CREATE_ONGOING_CALL_NOTIFICATION"

        // The delay between elapsed time update
        private val DELAY_BETWEEN_ELAPSED_TIME_UPDATE: Long = 1000


        /**
         * Builds the intent that opens this screen. Pass true when the call is already in
         * progress, so the ongoing call notification is posted on creation.
         */
        fun makeCallActivityIntent(
            context: Context,
            shouldCreateOngoingCallNotification: Boolean = false
        ): Intent {
            return Intent(context, CallActivity::class.java)
                .putExtra(EXTRA_SHOULD_CREATE_ONGOING_CALL_NOTIFICATION, shouldCreateOngoingCallNotification)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Code for display the activity even if the screen is turned off
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // API 27 and above use these calls instead of the window flags in the else branch.
            setShowWhenLocked(true)
            setTurnScreenOn(true)

            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // No callback is passed, so the result of dismissing the keyguard is never observed.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.apply {
                addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }
        }

        setContentView(R.layout.activity_call)

        // Retrieve the View Model
        callViewModel = ViewModelProviders.of(this).get(CallViewModel::class.java)

        // Phone number
        displayedPhoneNumber = findViewById(R.id.activity_call_phone_number)
        displayedPhoneNumber.text = CurrentCallHolder.callerNumber

        val shouldCreateOngoingCallNotification =
            intent.getBooleanExtra(EXTRA_SHOULD_CREATE_ONGOING_CALL_NOTIFICATION, false)

        if (shouldCreateOngoingCallNotification) {
            CurrentCallHolder.createOngoingCallNotification(this)
        }

        // Elapsed time
        elapsedTime = findViewById(R.id.activity_call_elapsed_time)

        // Hangup button
        hangupButton = findViewById(R.id.activity_call_button_hangup)

        // The notification is cancelled before finishing, so it does not outlive the call screen.
        hangupButton.setOnClickListener {
            callViewModel.onCallHangUp()

            // Cancel the ongoing call notification if user disconnect
            CurrentCallHolder.cancelOngoingCallNotification(this)

            finish()
        }

        // Pick up button
        pickupButton = findViewById(R.id.activity_call_button_pickup)

        pickupButton.setOnClickListener {
            callViewModel.onCallPickUp()

            // Notify user that he has a call in progress
            CurrentCallHolder.createOngoingCallNotification(this)
        }

        // The pick up button is shown only if the interlocutor is calling
        // This button can trigger an action only if the call is ringing
        if (!CurrentCallHolder.isCallStateRinging()) {
            // The observer below can only hide the button, never show it again.
            pickupButton.visibility = View.GONE
        }

        // Subscribe to model changes
        callViewModel.shouldHidePickUpButton.observe(this, Observer<Boolean> { shouldHidePickUpButton ->
            if (shouldHidePickUpButton == true) {
                pickupButton.visibility = View.GONE
            }
        })

        // If we can finish the activity then we do it
        callViewModel.shouldFinishActivity.observe(this, Observer<Boolean> { shouldFinishActivity ->
            if (shouldFinishActivity == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below LOLLIPOP nothing happens here, so the activity stays open after a
                // disconnect.
                finishAndRemoveTask()
            }
        })

        callViewModel.shouldStartDisplayingElapsedTime.observe(
            this,
            Observer<Boolean> { shouldStartDisplayingElapsedTime ->
                if (shouldStartDisplayingElapsedTime == true) {
                    displayElapsedTime()
                }
            })
    }

    override fun onStop() {
        super.onStop()
        stopDisplayingElapsedTime()
    }

    override fun onResume() {
        super.onResume()
        displayElapsedTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the holder's disconnect callback, so a later disconnect no longer reaches this
        // view model. A rotation keeps it, since the view model and its callback outlive the screen.
        if (!isChangingConfigurations) callViewModel.resetCallDisconnectState()
        callViewModel.resetPickUpButtonVisibility()
        timer.cancel()
    }

    private fun displayElapsedTime() {
        // A start time of 0 means none is set, so the elapsed time stays hidden.
        if (CurrentCallHolder.getCallStartTime() != 0L) {
            elapsedTime.visibility = View.VISIBLE

            // Cancel any earlier task first. This runs from both onResume and the observer, and
            // two live tasks would both write the text.
            timerTask?.cancel()
            timerTask = object : TimerTask() {
                override fun run() {
                    val now = Calendar.getInstance()
                    val elapsedTimeInMillis = now.timeInMillis - CurrentCallHolder.getCallStartTime()

                    // Hours are not wrapped, e.g. 3,725,000 ms gives 01 : 02 : 05.
                    val elapsedTimeText = (
                            String.format("%02d : %02d : %02d",
                                TimeUnit.MILLISECONDS.toHours(elapsedTimeInMillis),
                                TimeUnit.MILLISECONDS.toMinutes(elapsedTimeInMillis) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(elapsedTimeInMillis) % TimeUnit.MINUTES.toSeconds(1)
                            )
                            )

                    // TimerTask runs on the timer's background thread, so the view is updated on
                    // the UI thread.
                    runOnUiThread { elapsedTime.text = elapsedTimeText }
                }
            }

            // The first tick runs at once, then one every second.
            timer.schedule(timerTask, 0, DELAY_BETWEEN_ELAPSED_TIME_UPDATE)
        }
    }

    private fun stopDisplayingElapsedTime() {
        elapsedTime.visibility = View.INVISIBLE
        // postValue applies asynchronously. Resetting to false stops the observer from replaying
        // true when the activity starts again, and onResume restarts the timer instead.
        callViewModel.shouldStartDisplayingElapsedTime.postValue(false)
        timerTask?.cancel()
    }
}
