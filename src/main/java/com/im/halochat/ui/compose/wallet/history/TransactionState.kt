/*
 * Holds the three outcome states a wallet transaction can have.
 */
package com.im.halochat.ui.compose.wallet.history

enum class TransactionState {
    Pending, Failed, Succeed
}
