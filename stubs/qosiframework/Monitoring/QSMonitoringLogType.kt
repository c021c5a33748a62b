// Stand-in for the qosiframework SDK (not served by any registry): the kinds of monitoring log.
package qosiframework.Monitoring

enum class QSMonitoringLogType {
    call_userstate,
    call_endcause,
    call_mos,
    event
}
