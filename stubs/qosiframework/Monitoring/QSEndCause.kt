// Stand-in for the qosiframework SDK (not served by any registry): how a call ended.
package qosiframework.Monitoring

enum class QSEndCause {
    normal,
    error,
    unknown
}
