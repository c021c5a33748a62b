// Stand-in for the qosiframework SDK (not served by any registry): the family of the active network.
package qosiframework.TestModule.Model

enum class QSNetworkFamily {
    wifiFamily,
    mobileFamily,
    none
}
