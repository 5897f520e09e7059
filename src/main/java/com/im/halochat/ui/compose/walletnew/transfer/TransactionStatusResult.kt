/*
 * Models the outcomes of checking a transaction, and every case except Error carries a transaction
 * hash.
 */
package com.im.halochat.ui.compose.walletnew.transfer

/**
 * Being sealed, a when expression over these five cases needs no else branch.
 */
sealed class TransactionStatusResult {
    data class Success(val txHash: String) : TransactionStatusResult()

    data class Failed(
        val txHash: String,
        val errorMessage: String
    ) : TransactionStatusResult()

    data class Pending(val txHash: String) : TransactionStatusResult()

    data class Error(val errorMessage: String) : TransactionStatusResult()

    data class Unknown(val txHash: String) : TransactionStatusResult()
}
