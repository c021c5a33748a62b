package qosi.fr.usingqosiframework.call

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import qosi.fr.usingqosiframework.call.callholder.CurrentCallHolder
import qosiframework.Monitoring.QSMonitoringLogType
import qosiframework.QOSI

/*
    This view model is used by the CallActivity
 */
class CallViewModel : ViewModel() {

    // If it is false then the pick up button is displayed. Hide it if the call is outgoing.
    val shouldHidePickUpButton: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    // Define if we can finish the activity
    val shouldFinishActivity: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    // Define if we show the elapsed time of the call
    val shouldStartDisplayingElapsedTime: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * setValue must run on the main thread, so the holder must invoke these callbacks there.
     */
    init {
        shouldHidePickUpButton.value = false
        shouldFinishActivity.value = false
        shouldStartDisplayingElapsedTime.value = false

        // Dialing means an outgoing call, which has no pick up action.
        CurrentCallHolder.onDialingState = {
            shouldHidePickUpButton.value = true
        }

        CurrentCallHolder.onDisconnectedState = { callEndDescription ->
            onCallDisconnectState(callEndDescription)
            // The end cause is logged before the activity is asked to finish.
            shouldFinishActivity.value = true
        }

        CurrentCallHolder.onPickedUpState = {
            shouldHidePickUpButton.value = true
            shouldStartDisplayingElapsedTime.value = true
        }
    }

    /*
        Action when the user hang up a call
     */
    fun onCallHangUp() {
        CurrentCallHolder.hangUp()
    }

    /*
        Action when the user pick up a call
     */
    fun onCallPickUp() {
        CurrentCallHolder.pickUp()
    }

    /*
        Reset the disconnect action on the CurrentCallHolder so that it is no longer triggered.
     */
    fun resetCallDisconnectState() {
        // With null, a later disconnect neither logs the end cause nor finishes the activity.
        CurrentCallHolder.onDisconnectedState = null
    }

    /*
        Reset the displayed state of the pick up button
     */
    fun resetPickUpButtonVisibility() {
        shouldHidePickUpButton.value = false
    }

    private fun onCallDisconnectState(callEndDescription: String) {
        QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.call_endcause, callEndDescription)
    }
}
