/*
 * Holds signed parameters for three chain kinds; each defaults to null and none is required.
 */
package com.org.tokenup.sdk.bean

data class TransactionData(
    val evmSignedTransactionParams: EVMSignedTransactionParams? = null,
    val solanaSignedTransactionParams: SolanaSignedTransactionParams? = null,
    val tronSignedTransactionParams: TronSignedTransactionParams2? = null
)
