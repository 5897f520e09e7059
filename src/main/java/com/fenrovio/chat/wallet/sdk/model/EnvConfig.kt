/*
 * Holds optional BTC Basic Auth credentials that Gson fills from the SerializedName keys, leaving
 * null when a key is absent.
 */
package com.fenrovio.chat.wallet.sdk.model

import com.google.gson.annotations.SerializedName

data class EnvConfig(
    @SerializedName("APP_BTC_BASICAUTH_USERNAME") val btcBasicAuthUserName: String? = null,
    @SerializedName("APP_BTC_BASIC_AUTH_PASSWORD") val btcBasicAuthPassword: String? = null,
)
