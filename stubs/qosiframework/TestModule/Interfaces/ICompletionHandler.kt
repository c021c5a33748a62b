// Stand-in for the qosiframework SDK (not served by any registry): the answer to a device-side request.
package qosiframework.TestModule.Interfaces

import qosiframework.TestModule.Model.Exceptions.QSTestError

interface ICompletionHandler<T> {
    fun onSuccess(data: T)

    fun onError(error: QSTestError, message: String, data: Any?)
}
