/*
 * Bundles one account's address, private key, optional mnemonic and password, and chain type.
 */
package com.org.tokenup.sdk.bean

data class WalletAccount(
    val address: String,
    val mnemonic: String? = null,
    val privateKey: String,
    val password: String? = null,
    val blockchainType: BlockchainType
)
