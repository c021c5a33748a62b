// Stand-in for the qosiframework SDK (not served by any registry): the SDK's general failure.
package qosiframework.TestModule.Model.Exceptions

class QSGenericException(message: String) : Exception(message)
