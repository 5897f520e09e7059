/*
 * Holds the balance result for one address; by default it marks a read with a balance and no
 * error.
 */
package com.org.tokenup.sdk.bean

data class AccountBalanceInfo(
    val address: String,
    val balanceWei: String,
    val balanceEth: Double,
    val hasBalance: Boolean = true,
    val error: String? = null,
)
