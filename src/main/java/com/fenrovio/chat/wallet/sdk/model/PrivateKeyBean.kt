/*
 * Pairs a nullable code with a chain type and key; the two mutable strings default to empty rather
 * than null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class PrivateKeyBean(
    val code: Int?,
    var chainType: String? = "",
    var privateKey: String? = ""
)
