// Stand-in for the qosiframework SDK (not served by any registry): the tests it runs. A full test
// measures the latency, then the download and upload bitrates; a speed test only the bitrates.
package qosiframework.TestModule.Model

enum class QSTestType {
    full,
    speed
}
