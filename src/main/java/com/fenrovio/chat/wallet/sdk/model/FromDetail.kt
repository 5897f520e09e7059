/*
 * Serializable record of one sender entry, holding its amount and both indexes as nullable
 * strings.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.io.Serializable

data class FromDetail(
    val address: String?,
    val amount: String?,
    val isContract: Boolean,
    val preVoutIndex: String?,
    val txHash: String?,
    val vinIndex: String?
): Serializable
