/*
 * Holds the settings screen's state and the bitrate-unit translation it needs. The companion turns
 * a stored unit label into a QSBitrateUnit string in two steps, from short label to local key to
 * framework value, while setDisplayedUnitPref takes a local key and writes the framework value to
 * the session manager. Uploads go through QSDataCollector, whose callback refreshes pendingCycles
 * from QOSI or raises shouldDisplaySendCyclesToServerError, both LiveData for the screen to
 * observe.
 */
package qosi.fr.usingqosiframework.settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.base.QosiApp
import qosi.fr.usingqosiframework.util.SharedPreferencesUtil
import qosiframework.Collector.QSDataCollector
import qosiframework.QOSI
import qosiframework.SystemMetrics.Interfaces.IProgressResult
import qosiframework.TestModule.Model.QSBitrateUnit

/*
* This ViewModel is used for displaying data or sending some in the settings.
*/
class SettingsViewModel: ViewModel() {

    companion object {
        const val SETTINGS_UNIT_KBS = "kbps"
        const val SETTINGS_UNIT_MBS = "mbps"
        const val SETTINGS_UNIT_KOS = "kops"
        const val SETTINGS_UNIT_MOS = "mops"

        /*
        * Maps the short unit labels used in the settings menu to the local unit keys,
        * so the unit can be displayed correctly.
        */
        private val unitMapper: Map<String, String> = mapOf(
                "kb/s" to SETTINGS_UNIT_KBS,
                "Mb/s" to SETTINGS_UNIT_MBS,
                "ko/s" to SETTINGS_UNIT_KOS,
                "Mo/s" to SETTINGS_UNIT_MOS
        )

        /**
         * Returns the local key for a short label, for example "Mb/s" gives "mbps"; any other
         * string, including an already local key, comes back unchanged.
         */
        fun convertUnit(unit: String): String {
            return unitMapper[unit] ?: unit
        }

        /**
         * Reads the stored label (default kbps) and maps it to the framework string; anything
         * matching none of the four keys falls back to the default preferences value for that key,
         * then the session manager unit, then kbps.
         */
        fun getUnit(context: Context): String {
            val unit = SharedPreferencesUtil.getString(context, context.resources.getString(R.string.preference_key_displayed_unit), SETTINGS_UNIT_KBS)
            return when (convertUnit(unit)) {
                SETTINGS_UNIT_KBS -> QSBitrateUnit.kbps.stringValue
                SETTINGS_UNIT_KOS -> QSBitrateUnit.kops.stringValue
                SETTINGS_UNIT_MBS -> QSBitrateUnit.mbps.stringValue
                SETTINGS_UNIT_MOS -> QSBitrateUnit.mops.stringValue
                else -> PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.preference_key_displayed_unit), QosiApp.sessionManager.unit) ?: QSBitrateUnit.kbps.stringValue
            }
        }
    }

    // Keep track of # of cycles we currently hold in memory to send to server.
    val pendingCycles: MutableLiveData<Int> = MutableLiveData()

    val shouldDisplaySendCyclesToServerError: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Seeds both values so observers get 0 and false before any upload reports.
     */
    init {
        pendingCycles.value = 0
        shouldDisplaySendCyclesToServerError.value = false
    }


    /**
     * Progress and completion both re-read the size from QOSI instead of using the callback's
     * count.
     */
    fun sendCyclesToServer() {
        QSDataCollector.sendCyclesToServer(true, object : IProgressResult<Int?> {
            override fun didUploadResults(data: Int?) {
                updatePendingDataPref()
            }

            override fun didFinished() {
                updatePendingDataPref()
            }

            override fun didFinishedWithError(aMsg: String) {
                shouldDisplaySendCyclesToServerError.value = true
            }
        }
        )
    }

    /**
     * Expects a local key, not a short label: "mbps" is stored, while "Mb/s" throws.
     */
    fun setDisplayedUnitPref(unit: String) {
        when (unit) {
            SETTINGS_UNIT_KBS -> QosiApp.sessionManager.unit = QSBitrateUnit.kbps.stringValue
            SETTINGS_UNIT_KOS -> QosiApp.sessionManager.unit = QSBitrateUnit.kops.stringValue
            SETTINGS_UNIT_MBS -> QosiApp.sessionManager.unit = QSBitrateUnit.mbps.stringValue
            SETTINGS_UNIT_MOS -> QosiApp.sessionManager.unit = QSBitrateUnit.mops.stringValue
            else -> throw IllegalArgumentException("Unknown unit to display")
        }
    }

    fun updatePendingDataPref() {
        pendingCycles.setValue(QOSI.sizeOfDataToSend)
    }


}
