// Stand-in for the airline's backend API (the calls listed in ../shared/facts/api.md): a plain HTTP
// server on 127.0.0.1 that keeps its state in memory and answers each call from the request and
// from what earlier requests stored. okhttp's mockwebserver carries the HTTP.
package ru.ralvodex.utair.standin

import com.squareup.moshi.Moshi
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.util.Collections
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The app reaches it at [baseUrl] (ServerConfig.baseUrl, which ends in "/api"); the app's calls
 * then arrive below "/api/v8/". Each area of the API is one class that keeps its state and adds
 * its routes: [sessions], [dictionaries], [remoteConfig], [flights]. Every call is recorded in [calls].
 */
class StandInBackend {

    private var server = MockWebServer()
    private val routes = mutableListOf<Route>()

    /** Every call answered, in order. */
    val calls: MutableList<Call> = Collections.synchronizedList(mutableListOf<Call>())

    /** Prints one line per call when true. */
    var log = true

    val sessions = Sessions(this)
    val dictionaries = Dictionaries(this)
    val remoteConfig = RemoteConfigs(this)
    val flights = Flights(this, dictionaries)
    val bookings = Bookings()
    val places = Places(this, dictionaries)
    val bookingServices = BookingServices(this, flights, bookings)
    val profiles = Profiles(this)
    val bookingCheckout = BookingCheckout(this, flights, bookingServices, bookings, profiles)
    val orders = Orders(this, bookings, bookingServices)
    val checkIn = CheckIn(this, bookings, dictionaries, places, orders, profiles)
    val boardingPasses = BoardingPasses(this, bookings, checkIn)
    val feedback = Feedback(this)

    /** The base URL the app takes as its server config, e.g. http://127.0.0.1:41234/api. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.port}/api"

    fun start(port: Int = 0): StandInBackend {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        })
        // The free port is picked here: MockWebServer marks its socket reusable only for a given
        // port, and goOnline must bind the port again while the closed connections linger.
        server.start(InetAddress.getByName("127.0.0.1"), if (port != 0) port else ServerSocket(0).use { it.localPort })
        return this
    }

    fun shutdown() = server.shutdown()

    /** Stops listening, so the app's calls fail to connect, as with no network, until [goOnline]. */
    fun goOffline() = server.shutdown()

    /** Listens again on the same port, with all state kept. */
    fun goOnline() {
        val port = server.port
        server = MockWebServer()
        start(port)
    }

    /**
     * Adds a route. [path] is below "/api/v8/", and a segment in braces ("{orderId}") matches any
     * segment and reaches the handler in [Request.params]. A guarded route needs a known session
     * token (Authorization: Token X), as the app's session guard expects. A handler that answers
     * null leaves the call to the next route of the same path (two areas that keep their own data).
     */
    fun route(method: String, path: String, guarded: Boolean = true, handler: (Request) -> Reply?) {
        routes += Route(method, path.split('/'), guarded, handler)
    }

    /** The calls made to [path] (below "/api/v8/", without the query). */
    fun callsTo(path: String): List<Call> = synchronized(calls) { calls.filter { it.path == path } }

    @Synchronized
    private fun answer(recorded: RecordedRequest): MockResponse {
        val url = recorded.requestUrl
        val fullPath = url.encodedPath().removePrefix("/")
        val path = fullPath.removePrefix("api/v8/")
        val token = recorded.getHeader("Authorization")?.removePrefix("Token ")?.trim()
        val body = recorded.body.readUtf8()
        val query = url.queryParameterNames().associateWith { url.queryParameter(it) }
        val segments = path.split('/')

        var reply: Reply? = null
        for (route in routes) {
            if (route.method != recorded.method) continue
            val params = route.match(segments) ?: continue
            val request = Request(recorded.method, path, params, query, token, recorded.getHeader("Content-Type"), body)
            reply = if (route.guarded) sessions.guard(token) ?: route.handler(request.withSession(sessions.find(token)))
            else route.handler(request)
            if (reply != null) break
        }
        val answer = reply ?: Reply.error(404, "ObjectNotFound", "Not found: ${recorded.method} /$fullPath")
        val errorKey = (answer.json as? Map<*, *>)?.get("key") as? String
        calls += Call(recorded.method, path, query, token, answer.status, if (answer.status >= 400) errorKey else null)
        if (log) println("stand-in: ${recorded.method} /$fullPath${url.encodedQuery()?.let { "?$it" } ?: ""} -> ${answer.status}${if (answer.status >= 400) " $errorKey" else ""}")
        val image = answer.json as? ByteArray
        return MockResponse()
            .setResponseCode(answer.status)
            .setHeader("Content-Type", if (image != null) "image/png" else "application/json; charset=UTF-8")
            .setHeader("Cache-Control", "no-store")
            .apply { if (image != null) setBody(okio.Buffer().write(image)) else setBody(toJson(answer.json)) }
    }

    private class Route(val method: String, val segments: List<String>, val guarded: Boolean, val handler: (Request) -> Reply?) {
        fun match(path: List<String>): Map<String, String>? {
            if (path.size != segments.size) return null
            val params = mutableMapOf<String, String>()
            for ((pattern, segment) in segments.zip(path)) {
                if (pattern.startsWith("{") && pattern.endsWith("}")) params[pattern.trim('{', '}')] = URLDecoder.decode(segment, "UTF-8")
                else if (pattern != segment) return null
            }
            return params
        }
    }

    companion object {
        private val jsonAdapter = Moshi.Builder().build().adapter(Any::class.java)

        fun toJson(value: Any?): String = jsonAdapter.toJson(value)

        fun fromJson(text: String): Any? = if (text.isBlank()) null else jsonAdapter.fromJson(text)
    }
}

/** One call as the stand-in saw it; [errorKey] is the key of an error answer. */
data class Call(
    val method: String,
    val path: String,
    val query: Map<String, String?>,
    val token: String?,
    val status: Int,
    val errorKey: String?
)

class Request(
    val method: String,
    /** Below "/api/v8/", without the query. */
    val path: String,
    /** The values of the route's "{name}" segments. */
    val params: Map<String, String>,
    val query: Map<String, String?>,
    val token: String?,
    val contentType: String?,
    val body: String,
    /** The caller's session on a guarded route. */
    val session: Session? = null
) {
    fun withSession(session: Session?) = Request(method, path, params, query, token, contentType, body, session)

    /** The JSON body as maps, lists, strings, doubles and booleans; an empty map without a body. */
    @Suppress("UNCHECKED_CAST")
    fun json(): Map<String, Any?> = StandInBackend.fromJson(body) as? Map<String, Any?> ?: emptyMap()

    /** The fields of a form-urlencoded body. */
    fun form(): Map<String, String> = body.split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
}

/** An answer: the HTTP status and the value sent as JSON (a ByteArray is sent as a PNG image). */
class Reply(val status: Int, val json: Any?) {
    companion object {
        fun ok(json: Any?) = Reply(200, json)

        /** The app reads error bodies as {key, domain, msgUser, msgDev}; key and msgUser are needed. */
        fun error(status: Int, key: String, msgUser: String) =
            Reply(status, mapOf("key" to key, "domain" to "stand-in", "msgUser" to msgUser, "msgDev" to msgUser))
    }
}
