/*
 * Holds a token amount as raw string, decimal count and display values, each nullable; @Keep keeps
 * code shrinking from removing or renaming it.
 */
package com.org.tokenup.sdk.bean

import androidx.annotation.Keep

@Keep
data class UiTokenAmount(
    val amount: String?,
    val decimals: Int?,
    val uiAmount: Double?,
    val uiAmountString: String?,
)
