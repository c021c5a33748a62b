// Stand-in for the qosiframework SDK (not served by any registry): the statistics of a monitoring
// session, computed from its logs.
package qosiframework.Monitoring

import android.telecom.DisconnectCause
import java.util.Calendar
import java.util.Date

data class QSMosScore(val date: Date, val score: Double)

class QSMonitoringStatistics(private val logs: List<QSMonitoringLog>) {

    /** Counts the calls per end cause from the "Code=…|Reason=…" end-cause logs. */
    fun getVoiceEndCauseDistribution(): QSEndCauseStat {
        val causes = logs.filter { it.type == QSMonitoringLogType.call_endcause }.map { log ->
            when (log.value.substringAfter("Code=").substringBefore("|").toIntOrNull()) {
                DisconnectCause.LOCAL, DisconnectCause.REMOTE -> QSEndCause.normal
                DisconnectCause.ERROR -> QSEndCause.error
                else -> QSEndCause.unknown
            }
        }
        return QSEndCauseStat(QSEndCause.values().map { cause -> cause to causes.count { it == cause } })
    }

    /** The mean MOS score of each day that has one, oldest day first. */
    fun getMosScoreEvolution(): List<QSMosScore> =
        logs.filter { it.type == QSMonitoringLogType.call_mos }
            .mapNotNull { log -> log.value.trim().toDoubleOrNull()?.let { startOfDay(log.date) to it } }
            .groupBy({ it.first }, { it.second })
            .toSortedMap()
            .map { (day, scores) -> QSMosScore(day, scores.average()) }

    private fun startOfDay(date: Date): Date = Calendar.getInstance().run {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }
}
