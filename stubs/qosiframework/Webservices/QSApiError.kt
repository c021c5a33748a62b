// Stand-in for the qosiframework SDK (not served by any registry): why an API request failed.
package qosiframework.Webservices

enum class QSApiError {
    unauthorized
}
