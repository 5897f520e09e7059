/*
 * Holds a transaction's raw data map, hex form, id and signature list.
 */
package com.fenrovio.chat.wallet.sdk.model

/**
 * Only signature is mutable, so it can be assigned after construction.
 */
data class WalletTronParams(
    val raw_data: HashMap<String, Any>,
    val raw_data_hex: String?,
    val txID: String?,
    val visible: Boolean,
    var signature:List<String>?
)
