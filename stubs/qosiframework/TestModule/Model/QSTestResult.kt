// Stand-in for the qosiframework SDK (not served by any registry): the result of one test.
package qosiframework.TestModule.Model

import java.io.Serializable
import java.util.Date

data class QSTestResult(
    val date: Date,
    val type: QSTestType,
    val latencyMs: Long,
    val downloadBitsPerSecond: Double,
    val uploadBitsPerSecond: Double,
    val bytesTransferred: Long
) : Serializable
