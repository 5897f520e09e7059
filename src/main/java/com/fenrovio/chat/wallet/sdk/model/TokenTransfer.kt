/*
 * Describes one token transfer with every field nullable, and implements Serializable so instances
 * can pass through Java serialization.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.io.Serializable

data class TokenTransfer(
    val amount: String?,

    val decimals: Int?,

    val from: String?,

    val fromTokenAddress: String?,

    val isFromContract: Boolean?,

    val isToContract: Boolean?,

    val mint: String?,

    val programId: String?,

    val symbol: String?,

    val to: String?,

    val toTokenAddress: String?,

    val tokenContractAddress: String?
) : Serializable
