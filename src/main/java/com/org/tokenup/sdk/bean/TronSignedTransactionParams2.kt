/*
 * Pairs raw transaction data in hex with the private key that signs it.
 */
package com.org.tokenup.sdk.bean

data class TronSignedTransactionParams2(
    val rawDataHex: String,
    val privateKey: String
)
