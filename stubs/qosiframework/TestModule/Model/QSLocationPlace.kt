// Stand-in for the qosiframework SDK (not served by any registry): the place found at a location.
package qosiframework.TestModule.Model

data class QSLocationPlace(val countryCode: String, val locality: String?, val address: String?)
