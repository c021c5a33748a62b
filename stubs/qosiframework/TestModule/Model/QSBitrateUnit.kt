// Stand-in for the qosiframework SDK (not served by any registry): the units a bitrate is shown in.
package qosiframework.TestModule.Model

enum class QSBitrateUnit(val stringValue: String, private val bitsPerUnit: Double) {
    kbps("kbps", 1_000.0),
    kops("kops", 8_000.0),
    mbps("mbps", 1_000_000.0),
    mops("mops", 8_000_000.0);

    fun fromBitsPerSecond(bitsPerSecond: Double): Double = bitsPerSecond / bitsPerUnit
}
