/*
 * Stand-in for the app's config server: a small HTTP server on 127.0.0.1 that answers every GET
 * with the JSON file that it is given (the keys that AppConfig.saveConfig reads, and "servers").
 */
package stubs.server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ConfigServer(private val file: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/config"

    fun start(): ConfigServer {
        server.createContext("/") { exchange ->
            val body = file.readBytes()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)
}
