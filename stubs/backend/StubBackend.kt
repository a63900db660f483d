// Stand-in for the app's backend (api.service.example, api.example/util, the credentials URL), which
// cannot be reached here: a small HTTP server on this machine that answers /conf, /vpslist, the
// credentials URL named in its own server list, /s/servers, /s/useserver and the two IP look-ups from its
// data files (stubs/backend/data) and the request. Uploads are kept. The app is pointed at it with the
// system properties vpnfree.api and vpnfree.util.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend(private val dataDir: File = File("stubs/backend/data"), port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Bodies posted to /s/servers and /s/useserver, in the order they came. */
    val uploads = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    /** When set, /conf, /vpslist and the credentials URL answer this instead of their data. */
    var answer: String? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/conf") { reply(it, answer ?: data("config.json")) }
        server.createContext("/vpslist") { reply(it, answer ?: data("vpslist.json").replace("{base}", baseUrl)) }
        server.createContext("/cert") { exchange ->
            answer?.let { return@createContext reply(exchange, it) }
            val asked = body(exchange).get("cert_ver")?.asInt ?: 0
            val credentials = JsonParser.parseString(data("credentials.json")).asJsonObject
            credentials.addProperty("cert_ver", asked)
            reply(exchange, credentials.toString())
        }
        for (path in listOf("/s/servers", "/s/useserver")) {
            server.createContext(path) { exchange ->
                uploads.add(path to body(exchange))
                reply(exchange, """{"status":1,"message":"ok"}""")
            }
        }
        server.createContext("/util/ipJson") { reply(it, lookup(it).toString()) }
        server.createContext("/util/ip2loc") { exchange ->
            val ip = lookup(exchange)
            val loc = JsonObject().apply {
                addProperty("ip", ip.get("ip").asString)
                addProperty("city", ip.get("city").asString)
                addProperty("region", ip.get("region").asString)
                addProperty("country_short", ip.get("country").asString)
                addProperty("country_long", ip.get("country_name").asString)
                addProperty("result", true)
            }
            reply(exchange, loc.toString())
        }
    }

    fun start(): StubBackend {
        server.start()
        System.setProperty("vpnfree.api", baseUrl)
        System.setProperty("vpnfree.util", baseUrl + "util/")
        return this
    }

    fun stop() = server.stop(0)

    private fun data(name: String) = File(dataDir, name).readText()

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().decodeToString()
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    /** The location of the caller's address, from ip.json (its "default" entry where the address is not listed). */
    private fun lookup(exchange: HttpExchange): JsonObject {
        val address = exchange.remoteAddress.address.hostAddress
        val table = JsonParser.parseString(data("ip.json")).asJsonObject
        val entry = (table.getAsJsonObject(address) ?: table.getAsJsonObject("default")).deepCopy()
        entry.addProperty("ip", address)
        return entry
    }

    private fun reply(exchange: HttpExchange, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
