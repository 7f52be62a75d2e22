/*
 * Stand-in for the sign-in server (an OpenID Connect server such as Keycloak), which can't be had
 * here: a sign-in page that redirects with a code, and a token endpoint for the password,
 * authorization_code and refresh_token grants. Access tokens are HS256 JWTs with preferred_username,
 * exp and the realm roles; users and the app's client come from stand-in/signin.json.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignIn(private val config: JsonObject) {
    class User(val username: String, val password: String, val roles: List<String>)

    val realm: String = config["realm"].asString
    private val users = config.getAsJsonArray("users").map { it.asJsonObject }.associate { u ->
        u["username"].asString to User(u["username"].asString, u["password"].asString, u.getAsJsonArray("roles").map { it.asString })
    }
    private val clients = config.getAsJsonArray("clients").map { it.asJsonObject }
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val codes = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    fun user(username: String?, password: String?): User? = users[username]?.takeIf { it.password == password }

    fun client(clientId: String?, secret: String?) = clients.any { it["clientId"].asString == clientId && it["secret"].asString == secret }

    fun redirectAllowed(clientId: String?, redirectUri: String?) =
        clients.any { it["clientId"].asString == clientId && it["redirectUri"].asString == redirectUri }

    /** A one-time code for the signed-in user. */
    fun code(user: User): String = random().also { codes[it] = user.username }

    /**
     * Codes are taken once and are not tied to a client or redirect URI here, whereas OAuth 2.0
     * requires the token request's redirect_uri to match the one the code was issued for.
     */
    fun exchangeCode(code: String?): User? = code?.let { codes.remove(it) }?.let { users[it] }

    fun refresh(token: String?): User? = token?.let { refreshTokens.remove(it) }?.let { users[it] }

    /** The token endpoint's JSON answer for the user. */
    fun tokenResponse(user: User, expiresIn: Long = 300): String {
        val refresh = random().also { refreshTokens[it] = user.username }
        return Gson().toJson(mapOf(
            "access_token" to accessToken(user, expiresIn), "expires_in" to expiresIn, "refresh_expires_in" to 1800,
            "refresh_token" to refresh, "token_type" to "Bearer", "session_state" to random(), "scope" to "openid profile"
        ))
    }

    fun accessToken(user: User, expiresIn: Long = 300): String {
        val now = System.currentTimeMillis() / 1000
        val header = encode("""{"alg":"HS256","typ":"JWT"}""")
        val payload = encode(Gson().toJson(mapOf(
            "sub" to user.username, "preferred_username" to user.username, "iat" to now, "exp" to now + expiresIn,
            "iss" to realm, "realm_access" to mapOf("roles" to user.roles)
        )))
        return "$header.$payload.${sign("$header.$payload")}"
    }

    /** The user of a valid, unexpired access token. */
    fun verify(token: String): User? {
        val parts = token.split(".")
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        val claims = Gson().fromJson(String(Base64.getUrlDecoder().decode(parts[1])), JsonObject::class.java)
        if (claims["exp"].asLong <= System.currentTimeMillis() / 1000) return null
        return users[claims["preferred_username"].asString]
    }

    private fun sign(data: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data.toByteArray())
    )

    private fun encode(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())

    private fun random() = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
}
