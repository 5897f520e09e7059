package com.org.tokenup.sdk.bean

import java.math.BigInteger

/**
 * One Solana instruction's high-level meaning.
 */
data class SolanaParsedInstruction(
    /** "system", "spl-token", or "unknown". */
    val program: String,
    /** "transfer", "transferChecked", "approve", or "unknown". */
    val type: String,
    val amount: BigInteger? = null,
    val decimals: Int? = null,
    val instructionIndex: Int,
    val from: String? = null,
    val to: String? = null,
    val tokenMint: String? = null,
    /** Program address this instruction invokes. */
    val programId: String? = null,
    /** The acting (source/initiator) account of this instruction. */
    val sourceAccount: String? = null,
) {
    /**
     * Values for the program and type fields, matching the strings listed in their doc comments.
     */
    companion object {
        const val PROGRAM_SYSTEM = "system"
        const val PROGRAM_SPL_TOKEN = "spl-token"
        /**
         * This holds the same string as TYPE_UNKNOWN, so which field is being compared decides
         * which meaning applies.
         */
        const val PROGRAM_UNKNOWN = "unknown"

        const val TYPE_TRANSFER = "transfer"
        const val TYPE_TRANSFER_CHECKED = "transferChecked"
        const val TYPE_APPROVE = "approve"
        const val TYPE_UNKNOWN = "unknown"
    }
}
