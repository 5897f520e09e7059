/*
 * Runs a Google sign-in with PKCE, using a local HTTP server to catch the browser redirect.
 * loginWithGoogle makes the verifier and challenge, starts the server, opens the authorization URL
 * and passes the received authorization code to its callback. The caller then hands that code to
 * handleCustomTabsOAuthResult, which exchanges it for tokens through signInWithAuthorizationCode.
 * The verifier, client ID, redirect URI, callback and server are kept in shared mutable fields, so
 * the exchange depends on loginWithGoogle having run first, and each new login overwrites the
 * previous login's state.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.app.Activity
import android.app.Dialog
import android.util.Log

import com.fenrovio.chat.wallet.sdk.oauth.CustomTabsOAuthHelper
import com.fenrovio.chat.wallet.sdk.oauth.GoogleAccountInfo
import com.fenrovio.chat.wallet.sdk.oauth.LocalOAuthServer
import com.fenrovio.chat.wallet.sdk.oauth.OAuthTokenService
import com.fenrovio.chat.wallet.sdk.oauth.PKCEHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GoogleLoginHelper {
    private val TAG = "GoogleLoginHelper"

    private val tokenService = OAuthTokenService()

    private var GOOGLE_CLIENTID: String = ""
    private var REDIRECT_URI = "http://localhost:7465/login"
    private var CLIENT_SECRET = ""
    var TOKEN_ENDPOINT: String = ""

    private var dialog: Dialog? = null
    private var callback: ((String?, String?) -> Unit)? = null
    private var hasCallbackFired = false

    private var localOAuthServer: LocalOAuthServer? = null
    /**
     * Set on each login and cleared after every exchange attempt, so one verifier serves at most
     * one token exchange.
     */
    private var pkceCodeVerifier: String? = null

    fun loginWithGoogle(
        activity: Activity,
        token_endpoint: String,
        clientId: String,
        cb: (String?, String?) -> Unit,
        customTabCallback: ((Boolean) -> Unit)? = null
    ) {
        TOKEN_ENDPOINT = token_endpoint
        GOOGLE_CLIENTID = clientId
        callback = cb
        hasCallbackFired = false
        // The challenge goes into the authorization URL, while the verifier stays here for the
        // later token exchange.
        val (verifier, challenge) = PKCEHelper.generatePKCEPair()
        pkceCodeVerifier = verifier
        GlobalScope.launch(Dispatchers.IO) {
            // Stops any server left from an earlier login before its replacement starts.
            localOAuthServer?.stopServer()
            val server = LocalOAuthServer()
            localOAuthServer = server
            val job = GlobalScope.launch(Dispatchers.IO) {
                val result = server.startAndWaitForCallback()
                if (result != null) {
                    val (_, code) = result
                    Log.d(TAG, "Authorization code received")
                    // A null verifier means an exchange has already consumed it, so no code is
                    // passed on.
                    if (pkceCodeVerifier != null) {
                        callback?.invoke(code, null)
                    } else {
                        callback?.invoke(null, null)
                    }
                } else {
                    callback?.invoke(null, null)
                }
                // Clears the field only if no newer login has replaced this server in the
                // meantime.
                if (localOAuthServer === server) localOAuthServer = null
            }
            // Give the local server time to bind its port
            delay(500)
            val port = localOAuthServer?.port
            // A null port after the wait counts as a failed start: the caller gets nulls and the
            // waiting job is cancelled.
            if (port == null) {
                callback?.invoke(null, null)
                job.cancel()
                return@launch
            }
            val (authUrl, redirectUri) = CustomTabsOAuthHelper.buildOAuthUrl(
                clientId,
                port,
                challenge
            )
            // Stored so the token exchange sends the same redirect URI, including the port chosen
            // above, that the authorization request used.
            REDIRECT_URI = redirectUri
            withContext(Dispatchers.Main) {
                CustomTabsOAuthHelper.launchOAuth(activity, authUrl) {
                    customTabCallback?.invoke(CustomTabsOAuthHelper.isCustomTabsSupported(activity))
                }
            }
        }
    }


    fun handleCustomTabsOAuthResult(
        authorizationCode: String,
        cb: (String?, String?) -> Unit
    ) {
        GlobalScope.launch {
                try {
                        val verificationResult: Result<GoogleAccountInfo> =
                        signInWithAuthorizationCode(authorizationCode)
                    if (verificationResult.isSuccess) {
                        val googleAccountInfo: GoogleAccountInfo? = verificationResult.getOrNull()
                        cb.invoke(googleAccountInfo?.id, googleAccountInfo?.accessToken)
                        // Only a successful exchange tears down the server and clears the login
                        // state; a failure leaves them in place.
                        localOAuthServer?.stopServer()
                        hasCallbackFired = true
                        callback = null
                        dialog = null
                        localOAuthServer = null
                    } else {
                        cb.invoke(null, null)
                    }
                } catch (e: Exception) {
                    cb.invoke(null, null)
                }
            }
    }



    /**
     * Uses the client ID, redirect URI and verifier set by loginWithGoogle. The verifier is
     * cleared on both success and exception, so a repeated call for the same login sends a null
     * verifier.
     */
    suspend fun signInWithAuthorizationCode(code: String): Result<GoogleAccountInfo> {
        return try {
            val result = tokenService.exchangeCodeForTokens(
                code = code,
                clientId = GOOGLE_CLIENTID,
                redirectUri = REDIRECT_URI,
                codeVerifier = pkceCodeVerifier,
                clientSecret = CLIENT_SECRET
            )
            pkceCodeVerifier = null
            result
        } catch (e: Exception) {
            pkceCodeVerifier = null
            Result.failure(e)
        }
    }

    fun stopOAuthServer() {
        localOAuthServer?.stopServer()
        localOAuthServer = null
    }

    fun onDestroy() {
        callback = null
        stopOAuthServer()
    }
}
