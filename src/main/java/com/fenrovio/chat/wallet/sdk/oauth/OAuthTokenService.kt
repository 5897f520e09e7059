/*
 * Turns an OAuth authorization code into a Google account profile. exchangeCodeForTokens runs on
 * the IO dispatcher and sends the code and verifier through postGoogleCallback. If the reply holds
 * an ID token, the profile comes from decoding that JWT's payload locally. Otherwise it comes from
 * the UserInfo endpoint, called with the access token. The access token is then copied onto the
 * profile, and any exception along the way is returned as a Result failure instead of being
 * thrown. Each HTTP helper opens its own connection and disconnects it in a finally block.
 */
package com.fenrovio.chat.wallet.sdk.oauth

import android.util.Base64
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.login.GoogleLoginHelper
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * OAuth Token 服务
 * 负责与 Google OAuth 服务器进行 Token 交换和用户信息获取
 */
class OAuthTokenService {

    companion object {
        private const val TAG = "OAuthTokenService"
        private const val TOKEN_ENDPOINT = "https://oauth2.googleapis.com/token"
        /**
         * Answers a GET carrying a Bearer access token with JSON whose sub, email, name and
         * picture fields fetchUserInfo reads.
         */
        private const val USER_INFO_ENDPOINT = "https://www.googleapis.com/oauth2/v3/userinfo"
    }

    /**
     * 使用 Authorization Code 交换 Access Token
     */
    suspend fun exchangeCodeForTokens(
        code: String,
        clientId: String,
        redirectUri: String,
        codeVerifier: String? = null,
        clientSecret: String? = null
    ): Result<GoogleAccountInfo> = withContext(Dispatchers.IO) {
        // The blocking HTTP calls below all run inside this try, so network, HTTP-status and JSON
        // errors reach the caller as Result.failure rather than as thrown exceptions.
        try {
            Log.d(TAG, "开始交换 authorization code")
            Log.d(TAG, "Client ID---->  $clientId")
            Log.d(TAG, "Redirect URI---->  $redirectUri")
            
            // PKCE 模式：使用 code_verifier
            if (!codeVerifier.isNullOrBlank()) {
                Log.d(TAG, "使用 PKCE 模式 code_verifier")
            } else {
                Log.w(TAG, "⚠️ 未提供 code_verifier")
            }
            
            if (!clientSecret.isNullOrBlank()) {
                Log.d(TAG, "✓ 提供了 client_secret")
            }
            
            // 调用 Token 交换 API
            val token = postGoogleCallback(code, redirectUri, codeVerifier ?: "")
            // A null result leaves both strings empty, which comes from a parse failure or an
            // envelope whose code is not 1. With no ID token, the flow then calls UserInfo with an
            // empty bearer value, and an error there also ends as Result.failure.
            val accessToken = token?.token ?: ""
            val idToken = token?.idToken ?: ""
            
            Log.d(TAG, "✓ 成功获取 access token")
            if (idToken.isNotEmpty()) {
                Log.d(TAG, "✓ 成功获取 id token")
            }

            // 优先使用 ID Token，备用 UserInfo API
            val userInfo = if (idToken.length > 0) {
                // Taken whenever the ID token is non-empty. A malformed token throws here and does
                // not fall back to UserInfo.
                parseIdToken(idToken)
            } else {
                Log.d(TAG, "没有 ID Token，使用 UserInfo API 获取用户信息")
                fetchUserInfo(accessToken)
            }

            // 保存 accessToken 到 userInfo
            val finalUserInfo = userInfo.copy(accessToken = accessToken)
            
            Log.d(TAG, "✓ Access Token 已保存")

            Log.d(TAG, "✓ 成功获取用户信息")
            Log.d(TAG, "用户 ID: ${finalUserInfo.id}")
            Log.d(TAG, "用户邮箱: ${finalUserInfo.email}")

            // The copy keeps every profile field from whichever path ran and replaces only
            // accessToken.
            Result.success(finalUserInfo)
        } catch (e: Exception) {
            Log.e(TAG, "✗ Token 交换失败", e)
            Result.failure(e)
        }
    }

    /**
     * 请求 Token 交换
     */
    fun postGoogleCallback(code: String,
                             redirectUri: String,
                             codeVerifier: String): GoogleToken? {
        // Posts to the endpoint held by GoogleLoginHelper, not to the companion's TOKEN_ENDPOINT.
        // The call blocks, so it must run off the main thread, as exchangeCodeForTokens ensures
        // with Dispatchers.IO.
        val url = URL(GoogleLoginHelper.TOKEN_ENDPOINT)
        val connection = url.openConnection() as HttpURLConnection

        return try {
            connection.apply {
                // Connecting and reading each give up after 8000 ms, so a stalled server surfaces
                // as a timeout exception.
                connectTimeout = 8000
                readTimeout = 8000
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                doOutput = true
            }
            // The body is JSON and carries the verifier under verify_code. A missing verifier
            // arrives here as an empty string.
            val json = JSONObject().apply {
                put("code", code)
                put("verify_code", codeVerifier)
                put("redirect_uri", redirectUri)
            }
            // use closes the writer and its stream before responseCode is read, which ends the
            // request body.
            OutputStreamWriter(connection.outputStream).use { writer ->
                writer.write(json.toString())
                writer.flush()
            }
            // 处理响应
            val responseCode = connection.responseCode
            Log.d(TAG, "响应码: $responseCode")
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = BufferedReader(
                    InputStreamReader(connection.inputStream)
                ).use { reader ->
                    reader.readText()
                }
                Log.d(TAG, "✓ 请求成功")
                // 解析失败时返回 null
                val parsed: Any? = try {
                    // A parse exception yields null instead of throwing, so malformed JSON on HTTP
                    // 200 becomes a null token rather than an error.
                    JsonUtil.toBean(response, object : TypeToken<GoogleResponseData>() {}.type)
                } catch (e: Exception) {
                    Log.e("HaloWalletGson", "parse error: ${e.message}")
                    null
                }
                // Only an envelope with code 1 and a non-null data field returns a token. For
                // example, code 0, or code 1 with data absent, both give null.
                val data = parsed as GoogleResponseData?
                return if (data?.code == 1 && data.data != null) {
                    data.data
                } else {
                    null
                }
            } else {
                val errorText = BufferedReader(
                    InputStreamReader(connection.errorStream)
                ).use { reader ->
                    reader.readText()
                }
                Log.e(TAG, "请求失败: $errorText")
                // Non-200 statuses throw with the server's error body in the message, for example
                // "请求失败 (HTTP 400): ...".
                throw Exception("请求失败 (HTTP $responseCode): $errorText")
            }
        } finally {
            // Runs on both the return and the throw paths, so the connection is released each
            // time.
            connection.disconnect()
        }
    }


    /**
     * 请求 Token 交换
     */
    private fun requestTokens(
        code: String,
        clientId: String,
        redirectUri: String,
        codeVerifier: String?,
        clientSecret: String?
    ): JSONObject {
        val url = URL(TOKEN_ENDPOINT)
        val connection = url.openConnection() as HttpURLConnection
        
        return try {
            connection.apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                doOutput = true
            }

            // 构建请求体
            val params = StringBuilder().apply {
                append("code=$code")
                append("&client_id=$clientId")
                append("&redirect_uri=$redirectUri")
                append("&grant_type=authorization_code")
                
                // 添加 client_secret（如果提供）
                if (clientSecret != null) {
                    append("&client_secret=$clientSecret")
                    Log.d(TAG, "✓ 添加 client_secret")
                }
                
                // 添加 code_verifier（如果存在）
                if (codeVerifier != null) {
                    append("&code_verifier=$codeVerifier")
                    Log.d(TAG, "✓ 添加 code_verifier (PKCE) PKCE + client_secret 模式")
                }
            }.toString()

            // 发送请求
            OutputStreamWriter(connection.outputStream).use { writer ->
                writer.write(params)
                writer.flush()
            }

            // 处理响应
            val responseCode = connection.responseCode
            Log.d(TAG, "响应码: $responseCode")

            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = BufferedReader(
                    InputStreamReader(connection.inputStream)
                ).use { reader ->
                    reader.readText()
                }
                Log.d(TAG, "✓ Token 交换成功")
                JSONObject(response)
            } else {
                val errorText = BufferedReader(
                    InputStreamReader(connection.errorStream)
                ).use { reader ->
                    reader.readText()
                }
                Log.e(TAG, "Token 请求失败: $errorText")
                throw Exception("Token 请求失败 (HTTP $responseCode): $errorText")
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * 解析 ID Token（JWT）
     */
    private fun parseIdToken(idToken: String): GoogleAccountInfo {
        try {
            // A JWT has the form header.payload.signature, and parts[1] is the base64url payload.
            // A token with no dot makes parts[1] throw an index error, which the catch below
            // rewraps.
            val parts = idToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val payload = String(
                Base64.decode(parts[1], Base64.URL_SAFE),
                Charset.forName("UTF-8")
            )
            
            val json = JSONObject(payload)
            Log.d(TAG, "ID Token payload: $json")

            // sub is required, and getString throws if it is absent. The other claims fall back to
            // empty strings, because optString without a default also returns "".
            val id = json.getString("sub")
            val email = json.optString("email", "")
            val name = json.optString("name", "")
            val avatar = json.optString("picture")

            // The raw ID token goes in the fifth field. The access token is added later by the
            // caller's copy.
            return GoogleAccountInfo(id, email, name, avatar, idToken)
        } catch (e: Exception) {
            Log.e(TAG, "解析 ID Token 失败", e)
            // The new exception keeps the original message text but not the original exception as
            // its cause.
            throw Exception("解析 ID Token 失败: ${e.message}")
        }
    }

    /**
     * 通过 UserInfo API 获取用户信息
     */
    private fun fetchUserInfo(accessToken: String): GoogleAccountInfo {
        // No timeouts are set on this connection, so HttpURLConnection's defaults apply.
        val url = URL(USER_INFO_ENDPOINT)
        val connection = url.openConnection() as HttpURLConnection
        
        return try {
            connection.apply {
                requestMethod = "GET"
                // An empty accessToken still sends the header as "Bearer ", and the server's
                // non-200 reply then reaches the throw below.
                setRequestProperty("Authorization", "Bearer $accessToken")
            }

            val responseCode = connection.responseCode
            Log.d(TAG, "UserInfo 响应码: $responseCode")

            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = BufferedReader(
                    InputStreamReader(connection.inputStream)
                ).use { reader ->
                    reader.readText()
                }
                
                val json = JSONObject(response)
                Log.d(TAG, "UserInfo response: $json")

                val id = json.getString("sub")
                val email = json.optString("email", "")
                val name = json.optString("name", "")
                val avatar = json.optString("picture")

                // The fifth field is empty because this path runs only when no ID token came back.
                GoogleAccountInfo(id, email, name, avatar, "")
            } else {
                val errorText = BufferedReader(
                    InputStreamReader(connection.errorStream)
                ).use { reader ->
                    reader.readText()
                }
                // The error body is read from errorStream because inputStream throws on a non-200
                // status, and the text goes into the exception message.
                throw Exception("UserInfo 请求失败 (HTTP $responseCode): $errorText")
            }
        } finally {
            connection.disconnect()
        }
    }
}
