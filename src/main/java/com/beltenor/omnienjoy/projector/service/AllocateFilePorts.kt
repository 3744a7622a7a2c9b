package com.beltenor.omnienjoy.projector.service

import com.beltenor.engine.SDKEngine
import java.net.ServerSocket

fun allocateFilePorts() {
    try {
        // Bind to port 0 to let the system pick free ports, then release them for the SDK
        val serverSocket = ServerSocket(0)
        val port = serverSocket.localPort

        // The first socket stays open until the second bind, so the system returns a different port.
        val serverSocket1 = try { ServerSocket(0) } finally { serverSocket.close() }
        val port1 = serverSocket1.localPort
        serverSocket1.close()
        // Ports are set only if both binds succeed; any exception leaves the SDK ports unchanged.
        SDKEngine.fileControlPort = port
        SDKEngine.fileDataPort = port1
    } catch (e: Exception) {

    }
}
