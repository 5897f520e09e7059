/*
 * Both fields are mutable and nullable; changed defaults to false.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CheckAccountBean(
    var changed: Boolean? = false,
    var data: String?
)
