/*
 * Mutable holder of four nullable strings with no defaults, so every argument must be passed.
 */
package com.fenrovio.chat.wallet.sdk.model

data class Node(
    var addressFormat: String?,
    var app_key: String?,
    var t: String?,
    var u: String?
)
