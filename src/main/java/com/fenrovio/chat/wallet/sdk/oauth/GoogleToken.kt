package com.fenrovio.chat.wallet.sdk.oauth

/**
 * Tokens the token endpoint hands back for an authorization code.
 */
data class GoogleToken(
    val token: String?,
    val idToken: String?,
)

/**
 * Reply of the token endpoint; code 1 means success.
 */
data class GoogleResponseData(
    val code: Int,
    val data: GoogleToken?,
)
