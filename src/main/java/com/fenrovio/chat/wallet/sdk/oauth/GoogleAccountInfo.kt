package com.fenrovio.chat.wallet.sdk.oauth

/**
 * Google Account Information
 */
data class GoogleAccountInfo(
    val id: String,
    val email: String,
    val displayName: String,
    val photoUrl: String? = null,
    val idToken: String? = null,
    val accessToken: String? = null
)
