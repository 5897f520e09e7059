/*
 * Describes one token balance entry; every field, including the amount, is nullable.
 */
package com.org.tokenup.sdk.bean

data class TokenBalance(
    val accountIndex: Int?,
    val mint: String?,
    val owner: String?,
    val programId: String?,
    val uiTokenAmount: UiTokenAmount?
)
