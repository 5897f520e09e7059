// Stand-in for the app's OAuth/login backend (ChatRpo.getOAuthServerUrl(), OAuthApiService): check/sub,
// authorization (login_challenge), sign/data, oauth login (redirect to halochat://auth?code), token by
// code and token refresh; also the app's Google callback (/api/v1/user/login/android/callback) that turns
// a Google authorization code into Google's tokens. It keeps its own users, pending logins, codes and tokens; runs on 127.0.0.1.
package com.fenrovio.chat.stubs.login

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID

/**
 * tokenTtlSeconds: lifetime of an issued token (expire_time is sent in seconds).
 * signTimeoutMs: how long a trace_id from check/sub stays valid for sign/data (then code 11113).
 */
class OAuthLoginServer(
    private val tokenTtlSeconds: Long = 7 * 24 * 3600L,
    private val signTimeoutMs: Long = 5 * 60_000L,
    private val clock: () -> Long = System::currentTimeMillis,
) : Dispatcher() {

    class User(val userId: String, val subId: String) {
        var hasWallet = false
        var riskStart = 0L
        var riskEnd = 0L
        var name = ""
        var username = ""
    }

    private class Pending(val userId: String, val createdAt: Long) {
        var nonce: String? = null
        var isNew = false
    }

    val users = LinkedHashMap<String, User>()          // sub_id -> user
    private val traces = HashMap<String, Pending>()     // trace_id -> pending login
    private val challenges = HashMap<String, String>()  // login_challenge -> state
    private val verifiers = HashMap<String, Triple<String, String, String>>() // verifier -> (trace_id, state, redirect)
    private val codes = HashMap<String, String>()       // code -> trace_id
    val tokens = HashMap<String, Pair<String, Long>>()  // token -> (user_id, expiry ms)
    private val googleCodes = HashMap<String, String>() // Google authorization code -> Google account sub

    /** What Google's sign-in page hands the app's redirect for the account [sub]: an authorization code. */
    @Synchronized
    fun googleSignIn(sub: String): String = UUID.randomUUID().toString().also { googleCodes[it] = sub }

    /** Puts a user under suspension from start to end (ms). */
    @Synchronized
    fun suspend(subId: String, start: Long, end: Long) {
        users[subId]?.let { it.riskStart = start; it.riskEnd = end }
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return reply(0, "bad request", null)
        val path = url.encodedPath.removePrefix("/api")
        val text = request.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        return when (path) {
            "/v1/user/check/sub" -> checkSub(body)
            "/v1/oauth/authorization", "/oauth2/auth" -> authorize(url.queryParameter("state"), url.queryParameter("redirect_uri"))
            "/v1/user/sign/data" -> signData(body)
            "/v1/oauth/login" -> login(body, url.newBuilder().encodedPath("/v1/oauth/consent").query(null).build().toString())
            "/v1/oauth/consent" -> consent(url.queryParameter("login_verifier"))
            "/v1/oauth/token/by/code" -> tokenByCode(body)
            "/v1/oauth/token/refresh" -> refresh(body)
            "/v1/user/login/android/callback" -> googleCallback(body)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun reply(code: Int, message: String, data: JsonElement?): MockResponse {
        val json = JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            add("data", data)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())
    }

    private fun redirect(location: String) = MockResponse().setResponseCode(302).setHeader("Location", location)

    private fun checkSub(body: JsonObject): MockResponse {
        val subId = body.str("sub_id").orEmpty()
        if (subId.isEmpty() || body.str("token").isNullOrEmpty()) return reply(0, "User info invalid", null)
        val isNew = !users.containsKey(subId)
        val user = users.getOrPut(subId) { User("u" + UUID.randomUUID().toString().take(12), subId) }
        val traceId = UUID.randomUUID().toString()
        traces[traceId] = Pending(user.userId, clock()).also { it.isNew = isNew }
        return reply(1, "ok", JsonObject().apply {
            addProperty("user_id", user.userId)
            addProperty("trace_id", traceId)
            addProperty("risk_start_time", user.riskStart)
            addProperty("risk_end_time", user.riskEnd)
        })
    }

    private fun authorize(state: String?, redirectUri: String?): MockResponse {
        if (state.isNullOrEmpty() || redirectUri.isNullOrEmpty()) return MockResponse().setResponseCode(400)
        val challenge = UUID.randomUUID().toString()
        challenges[challenge] = state
        return redirect("halochat://auth/login?login_challenge=$challenge")
    }

    private fun signData(body: JsonObject): MockResponse {
        val traceId = body.str("trace_id").orEmpty()
        val pending = traces[traceId]
        if (pending == null || clock() - pending.createdAt > signTimeoutMs) return reply(11113, "timeout", null)
        val user = users.values.firstOrNull { it.userId == pending.userId } ?: return reply(0, "User info invalid", null)
        val addresses = body.get("wallet_addresses")
        if (addresses != null && !addresses.isJsonNull) {
            // Addresses are registered once; an existing account must sign without them.
            if (user.hasWallet) return reply(10002, "wallet exists", null)
            user.hasWallet = true
        }
        val nonce = "Sign in to HaloChat\nnonce: " + UUID.randomUUID()
        pending.nonce = nonce
        return reply(1, "ok", JsonObject().apply {
            addProperty("data", nonce)
            // The app signs with the wallet of this chain type (LoginSdk.getSignMessage keys seriesWallets by it).
            addProperty("chain_id", "Ethereum")
        })
    }

    private fun login(body: JsonObject, consentBase: String): MockResponse {
        val traceId = body.str("trace_id").orEmpty()
        val pending = traces[traceId] ?: return reply(11113, "timeout", null)
        val state = challenges.remove(body.str("login_challenge").orEmpty())
        if (state == null || state != body.str("state")) return reply(0, "invalid login_challenge", null)
        // The token field carries the message that was signed; it must be the one this server issued.
        if (pending.nonce == null || body.str("token") != pending.nonce || body.str("sig").isNullOrEmpty()) {
            return reply(0, "invalid signature", null)
        }
        val verifier = UUID.randomUUID().toString()
        verifiers[verifier] = Triple(traceId, state, "halochat://auth")
        return reply(1, "ok", JsonObject().apply { addProperty("redirect_to", "$consentBase?login_verifier=$verifier") })
    }

    private fun consent(verifier: String?): MockResponse {
        val (traceId, state, redirect) = verifiers.remove(verifier.orEmpty()) ?: return MockResponse().setResponseCode(400)
        val code = UUID.randomUUID().toString().replace("-", "")
        codes[code] = traceId
        return redirect("$redirect?code=$code&scope=openid&state=$state")
    }

    private fun issue(userId: String, isNew: Boolean): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        val expireSec = clock() / 1000 + tokenTtlSeconds
        tokens[token] = userId to expireSec * 1000
        val user = users.values.first { it.userId == userId }
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("user_id", userId)
            addProperty("expire_time", expireSec)
            addProperty("server_time", clock() / 1000)
            addProperty("name", user.name)
            addProperty("username", user.username)
            addProperty("avatar", "")
            addProperty("avatar_color", "#615EFC")
            addProperty("id_token", UUID.randomUUID().toString())
            addProperty("is_new_user", isNew)
        }
    }

    private fun tokenByCode(body: JsonObject): MockResponse {
        val traceId = codes.remove(body.str("code").orEmpty()) ?: return reply(0, "invalid code", null)
        if (body.str("redirect_uri") != "halochat://auth") return reply(0, "invalid redirect_uri", null)
        val pending = traces.remove(traceId) ?: return reply(0, "invalid code", null)
        return reply(1, "ok", issue(pending.userId, pending.isNew))
    }

    private fun googleCallback(body: JsonObject): MockResponse {
        val sub = googleCodes.remove(body.str("code").orEmpty()) ?: return reply(0, "invalid code", null)
        val b64 = { t: String -> java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(t.toByteArray()) }
        val claims = JsonObject().apply { addProperty("sub", sub); addProperty("email", "$sub@example.com") }
        return reply(1, "ok", JsonObject().apply {
            addProperty("token", "ya29." + UUID.randomUUID().toString().replace("-", ""))
            // The ID token here is an unsigned JWT (alg none, empty signature part) that holds
            // only sub and email, whereas Google issues RS256-signed ID tokens that also carry
            // claims such as iss, aud and exp.
            addProperty("idToken", b64("{\"alg\":\"none\"}") + "." + b64(claims.toString()) + ".")
        })
    }

    private fun refresh(body: JsonObject): MockResponse {
        val old = body.str("token").orEmpty()
        val (userId, expiry) = tokens[old] ?: return reply(401, "Unauthorized", null)
        if (expiry <= clock()) {
            tokens.remove(old)
            return reply(401, "Unauthorized", null)
        }
        return reply(1, "ok", issue(userId, false))
    }

    companion object {
        /** Builds a server bound to 127.0.0.1; its url("/") is what the OAuth setting points at. */
        fun start(server: OAuthLoginServer = OAuthLoginServer()): okhttp3.mockwebserver.MockWebServer {
            val web = okhttp3.mockwebserver.MockWebServer()
            web.dispatcher = server
            web.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
            return web
        }
    }
}
