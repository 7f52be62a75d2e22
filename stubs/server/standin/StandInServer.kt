/*
 * Stand-in for the two servers the app talks to, which can't be had here: the app's own server
 * (api/ui/uiDesc, api/ui/classDesc, api/dynamic/eventSubmit, /api/me) and the sign-in server
 * (auth/realms/{realm}/protocol/openid-connect/auth and …/token, see SignIn). It speaks the app's
 * wire format through IoModule.gson() and reads its data from the stand-in/ resources. Start it with
 * the README's command; tests start it in-process.
 */
package standin

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicClass
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64

class StandInServer(val port: Int = 8089) {
    private val gson = IoModule.gson()
    private val classes: Map<String, DynamicClass> =
        gson.fromJson(resource("classes.json")!!, object : TypeToken<Map<String, DynamicClass>>() {}.type)
    val signIn = SignIn(gson.fromJson(resource("signin.json")!!, JsonObject::class.java))
    val store: Store = gson.fromJson(resource("records.json")!!, JsonObject::class.java).let { data ->
        Store(
            gson.fromJson(data["records"], object : TypeToken<Map<String, List<TypedValue>>>() {}.type),
            gson.fromJson(data["queries"], object : TypeToken<Map<String, Map<String, Map<String, String>>>>() {}.type),
            gson.fromJson(data["lists"], object : TypeToken<Map<String, Map<String, List<TypedValue>>>>() {}.type),
            classes.keys,
        )
    }

    /** The user whose token came with the latest API request that was answered. */
    @Volatile
    var lastApiUser: String? = null

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(x: HttpExchange) {
        val path = x.requestURI.path
        val auth = "/auth/realms/${signIn.realm}/protocol/openid-connect/"
        when {
            path.startsWith(auth) -> signInEndpoint(x, path.removePrefix(auth))
            path == "/api/me" -> me(x)
            path.startsWith("/api/") -> {
                // As the app's server, the API answers only the signed-in user's valid token.
                val user = x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { signIn.verify(it) }
                    ?: return reply(x, 401, "Missing, invalid or expired token")
                lastApiUser = user.username
                api(x, path.removePrefix("/api/"))
            }
            else -> reply(x, 404, "Not found")
        }
    }

    private fun api(x: HttpExchange, path: String) {
        val name = path.substringAfterLast('/')
        when {
            path.startsWith("ui/uiDesc/") -> resource("ui/$name.json")
                ?.let { reply(x, 200, gson.toJson(gson.fromJson(it, DynamicUiDesc::class.java)), JSON) }
                ?: reply(x, 404, "No UI description $name")
            path.startsWith("ui/classDesc/") -> classes[name]?.let { reply(x, 200, gson.toJson(it), JSON) }
                ?: reply(x, 404, "No class $name")
            path == "dynamic/eventSubmit" && x.requestMethod == "POST" ->
                reply(x, 200, gson.toJson(store.handle(gson.fromJson(body(x), ServerEvent::class.java))), JSON)
            else -> reply(x, 404, "Not found")
        }
    }

    /** The user named, with the password, by the Authentication header (base64 of name:password). */
    private fun me(x: HttpExchange) {
        val (name, password) = x.requestHeaders.getFirst("Authentication")
            ?.let { runCatching { String(Base64.getDecoder().decode(it)) }.getOrNull() }?.split(":", limit = 2)
            ?.let { it[0] to it.getOrNull(1) } ?: (null to null)
        signIn.user(name, password)?.let { reply(x, 200, it.username) } ?: reply(x, 401, "Unknown user")
    }

    private fun signInEndpoint(x: HttpExchange, endpoint: String) {
        val form = if (x.requestMethod == "POST") params(body(x)) else params(x.requestURI.rawQuery ?: "")
        when (endpoint) {
            "auth" -> {
                val (clientId, redirectUri) = form["client_id"] to form["redirect_uri"]
                if (!signIn.redirectAllowed(clientId, redirectUri)) return reply(x, 400, "Unknown client or redirect address")
                if (x.requestMethod == "GET") return reply(x, 200, page(clientId!!, redirectUri!!, null), HTML)
                val user = signIn.user(form["username"], form["password"])
                    ?: return reply(x, 401, page(clientId!!, redirectUri!!, "Invalid username or password."), HTML)
                // The redirect carries only the code. An OAuth 2.0 authorization endpoint must
                // also return the client's state parameter whenever the request sent one, and this
                // one drops it. Response_type is never read here either, though OAuth 2.0 requires
                // it.
                x.responseHeaders.add("Location", "$redirectUri?code=${signIn.code(user)}")
                reply(x, 302, "")
            }
            "token" -> {
                val (clientId, secret) = x.requestHeaders.getFirst("Authorization")?.removePrefix("Basic ")
                    ?.let { String(Base64.getDecoder().decode(it)).split(":", limit = 2) }?.let { it[0] to it.getOrNull(1) } ?: (null to null)
                if (!signIn.client(clientId, secret)) return reply(x, 401, """{"error":"invalid_client"}""", JSON)
                // The authorization_code grant here checks neither that the code was issued to
                // this client nor the redirect_uri. An OAuth 2.0 token endpoint must verify both
                // before exchanging a code.
                val user = when (form["grant_type"]) {
                    "password" -> signIn.user(form["username"], form["password"])
                    "authorization_code" -> signIn.exchangeCode(form["code"])
                    "refresh_token" -> signIn.refresh(form["refresh_token"])
                    else -> null
                } ?: return reply(x, 401, """{"error":"invalid_grant"}""", JSON)
                // The answer holds no id_token, although OpenID Connect includes one in the token
                // response for the authorization code flow when the openid scope is granted.
                reply(x, 200, signIn.tokenResponse(user), JSON)
            }
            else -> reply(x, 404, "Not found")
        }
    }

    private fun page(clientId: String, redirectUri: String, error: String?) = """
        <html><body><h1>Sign in to ${signIn.realm}</h1>${error?.let { "<p>$it</p>" } ?: ""}
        <form method="post" action="auth">
        <input type="hidden" name="client_id" value="$clientId"><input type="hidden" name="redirect_uri" value="$redirectUri">
        <input name="username"> <input name="password" type="password"> <button type="submit">Sign in</button>
        </form></body></html>""".trimIndent()

    private fun body(x: HttpExchange) = x.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun params(query: String) = query.split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(x: HttpExchange, status: Int, text: String, type: String = "text/plain") {
        val bytes = text.toByteArray()
        x.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        x.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) x.responseBody.write(bytes)
    }

    private fun resource(name: String) =
        StandInServer::class.java.getResourceAsStream("/stand-in/$name")?.readBytes()?.toString(Charsets.UTF_8)

    companion object {
        private const val JSON = "application/json"
        private const val HTML = "text/html"

        /** Form parameters as a browser posts them. */
        fun form(vararg fields: Pair<String, String>) = fields.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.firstOrNull()?.toInt() ?: 8089).start()
            println("Stand-in server on http://localhost:${server.port}/ (Ctrl-C stops it)")
        }
    }
}
