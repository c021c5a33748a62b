// Stand-in for the qosiframework SDK (not served by any registry): the number of calls per end cause.
package qosiframework.Monitoring

data class QSEndCauseStat(val data: List<Pair<QSEndCause, Int>>)
