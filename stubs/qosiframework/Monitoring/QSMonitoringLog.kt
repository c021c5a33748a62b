// Stand-in for the qosiframework SDK (not served by any registry): one log of the current monitoring session.
package qosiframework.Monitoring

import java.util.Date

data class QSMonitoringLog(val type: QSMonitoringLogType, val value: String, val date: Date)
