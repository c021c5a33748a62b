// Stand-in for the qosiframework SDK (not served by any registry): the technology of the active network.
package qosiframework.TestModule.Model

enum class QSNetworkTechno {
    unknown,
    wifi,
    gsm,
    edge,
    umts,
    hspa,
    lte,
    nr
}
