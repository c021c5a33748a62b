// Stand-in for the qosiframework SDK (not served by any registry): the device's address, provider and country.
package qosiframework.TestModule.Model

data class QSIPGeoloc(val externalIP: String, val isp: String?, val countryCode: String?)
