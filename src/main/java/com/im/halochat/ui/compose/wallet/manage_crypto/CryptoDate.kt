/*
 * Immutable value with an untyped icon and three strings, all having defaults.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

data class CryptoDate(
    val icon: Any = "",
    val name: String = "asdada",
    val link: String = "dasdasd",
    val currency: String = "Etherum",

)
