/*
 * Pairs a changed flag, default false, with data for the cloud and local sides.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CheckWalletBean (
    var cloud_changed: Boolean? = false,
    var cloud_data: String?,
    var local_changed: Boolean? = false,
    var local_data: String?
)
