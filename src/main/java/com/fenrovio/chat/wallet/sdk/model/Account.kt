/*
 * Holds an account record; uid and clientUid have no defaults, so every construction must pass
 * them.
 */
package com.fenrovio.chat.wallet.sdk.model

data class Account(

    val id: String? = null,
    val name: String? = null,
    var uid: String?,
    var clientUid: String?,
    var isDefault: Boolean = false,

    var seriesWallets: Map<String, Wallet>? = null

)
