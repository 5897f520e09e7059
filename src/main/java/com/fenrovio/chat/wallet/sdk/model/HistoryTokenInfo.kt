/*
 * Token details whose fields are all nullable and default to null, so any may be omitted;
 * Java-serializable.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.io.Serializable

data class HistoryTokenInfo(
    val tokenContractAddress: String? = null,
    val symbol: String? = null,
    val decimals: Int? = null
) : Serializable
