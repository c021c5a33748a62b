// Stand-in for the qosiframework SDK (not served by any registry): the answer to an API request.
package qosiframework.Webservices.APIServices

import qosiframework.Webservices.QSApiError

interface IApiCompletionHandler<T> {
    fun onSuccess(data: T)

    fun onError(error: QSApiError, message: String, data: Any?)
}
