// Stand-in for the qosiframework SDK (not served by any registry): the units a bitrate is shown in.
package qosiframework.TestModule.Model

enum class QSBitrateUnit(val stringValue: String) {
    kbps("kbps"),
    kops("kops"),
    mbps("mbps"),
    mops("mops")
}
