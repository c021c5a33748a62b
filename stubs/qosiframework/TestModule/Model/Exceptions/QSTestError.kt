// Stand-in for the qosiframework SDK (not served by any registry): why a device-side request failed.
package qosiframework.TestModule.Model.Exceptions

enum class QSTestError {
    noNetwork,
    notFound,
    transferFailed
}
