/*
 * Carries the RPC endpoint, private key, recipient, optional value and call data for an EVM
 * transaction.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

data class EVMTransactionInfoParams(
    val rpcUrl: String,
    val privateKey: String,
    val toAddress: String,
    val value: BigInteger? = null,
    val data: String = ""
)
