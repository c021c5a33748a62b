// Stand-in for the qosiframework SDK's test servers (not served by any registry): a server on a
// loopback socket that the test opens itself, and the client that times a real transfer with it.
package qosiframework.TestModule

import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Date
import kotlin.concurrent.thread
import qosiframework.TestModule.Model.QSTestResult
import qosiframework.TestModule.Model.QSTestType

internal object QSLoopbackSpeedTest {

    private const val PAYLOAD_BYTES = 1 shl 20
    private const val PING = 'P'.code
    private const val DOWNLOAD = 'D'.code
    private const val UPLOAD = 'U'.code

    fun run(type: QSTestType): QSTestResult {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val serverThread = thread {
                try {
                    server.accept().use { serve(it) }
                } catch (e: IOException) {
                    // The client is gone: nothing more to serve.
                }
            }
            try {
                Socket(server.inetAddress, server.localPort).use { socket ->
                    val input = DataInputStream(socket.getInputStream())
                    val output = socket.getOutputStream()
                    val latencyMs = if (type == QSTestType.full) {
                        timeNanos { output.write(PING); output.flush(); input.read() } / 1_000_000
                    } else 0L
                    val downloadNanos = timeNanos {
                        output.write(DOWNLOAD)
                        output.flush()
                        input.readFully(ByteArray(PAYLOAD_BYTES))
                    }
                    val uploadNanos = timeNanos {
                        output.write(UPLOAD)
                        output.write(ByteArray(PAYLOAD_BYTES))
                        output.flush()
                        input.read()
                    }
                    return QSTestResult(Date(), type, latencyMs, bitsPerSecond(downloadNanos),
                        bitsPerSecond(uploadNanos), 2L * PAYLOAD_BYTES)
                }
            } finally {
                server.close()
                serverThread.join()
            }
        }
    }

    private fun serve(peer: Socket) {
        val input = DataInputStream(peer.getInputStream())
        val output = peer.getOutputStream()
        while (true) {
            when (input.read()) {
                PING -> output.write(PING)
                DOWNLOAD -> output.write(ByteArray(PAYLOAD_BYTES))
                UPLOAD -> {
                    input.readFully(ByteArray(PAYLOAD_BYTES))
                    output.write(UPLOAD)
                }
                else -> return
            }
            output.flush()
        }
    }

    private inline fun timeNanos(block: () -> Unit): Long {
        val start = System.nanoTime()
        block()
        return System.nanoTime() - start
    }

    private fun bitsPerSecond(nanos: Long): Double = PAYLOAD_BYTES * 8.0 * 1_000_000_000.0 / maxOf(nanos, 1L)
}
