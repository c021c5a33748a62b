// Stand-in for the qosiframework SDK (not served by any registry): progress of a long upload.
package qosiframework.SystemMetrics.Interfaces

interface IProgressResult<T> {
    fun didUploadResults(data: T)

    fun didFinished()

    fun didFinishedWithError(aMsg: String)
}
