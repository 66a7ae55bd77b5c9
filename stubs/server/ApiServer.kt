/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on 127.0.0.1
 * (port 0 picks a free one), run in process by the tests and by the start (StartApp). It answers
 * the four requests of ApiPlaceHolder from data.json, read at start, and serves the banner images
 * beside it and a plain chart page per game. A deleted user stays deleted until the server stops.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ApiServer(port: Int = 0) {

    private val dir = File("stubs/server")
    private val data = JsonParser.parseString(File(dir, "data.json").readText()).asJsonObject
    private val users = data.getAsJsonArray("users")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        api("game_list") { success().apply { add("data", addressed("games", "chart_url", "chart/", "gameid")) } }
        api("check_user_account") { user ->
            val settings = JsonObject().apply { add("0", data["appsetting"]) }
            success().apply { add("data", JsonObject().apply { add("0", user); add("appsetting", settings) }) }
        }
        api("market_banners") {
            success().apply {
                add("data", addressed("banners", "banner", "banner/", "banner"))
                add("display_time", data["display_time"])
            }
        }
        api("delete_user_account") { user ->
            users.remove(user)
            success().apply { addProperty("message", "Account of ${user["name"].asString} deleted") }
        }
        server.createContext("/banner/") { exchange ->
            val file = File(dir, exchange.requestURI.path.substringAfterLast('/'))
            if (file.isFile) send(exchange, 200, "image/png", file.readBytes())
            else send(exchange, 404, "text/plain", "no such banner".toByteArray())
        }
        server.createContext("/chart/") { exchange ->
            val id = exchange.requestURI.path.substringAfterLast('/')
            val game = data.getAsJsonArray("games").map { it.asJsonObject }.find { it["gameid"].asString == id }
            if (game == null) send(exchange, 404, "text/plain", "no such game".toByteArray())
            else send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><h1>${game["name"].asString}</h1><p>Result: ${game["result"].asString}</p></body></html>".toByteArray())
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** A POST whose body must name a known user by apikey, appkey, mid and userid. */
    private fun api(path: String, answer: (JsonObject) -> JsonObject) {
        server.createContext("/$path") { exchange ->
            val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
            val user = users.map { it.asJsonObject }.find { user ->
                listOf("apikey", "appkey", "mid", "userid").all { user[it].asString == body[it]?.asString }
            }
            val reply = if (user == null) {
                JsonObject().apply { addProperty("status", "failure"); addProperty("message", "Invalid user session") }
            } else answer(user)
            send(exchange, 200, "application/json", reply.toString().toByteArray())
        }
    }

    /** The data's list, each entry given field: the address on this server of path + its value of key. */
    private fun addressed(list: String, field: String, path: String, key: String) = JsonArray().apply {
        for (item in data.getAsJsonArray(list)) {
            add(item.asJsonObject.deepCopy().apply { addProperty(field, url + path + get(key).asString) })
        }
    }

    private fun success() = JsonObject().apply { addProperty("status", "success") }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
