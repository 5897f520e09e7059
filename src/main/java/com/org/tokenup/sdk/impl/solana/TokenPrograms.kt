/*
 * Fixed Solana program addresses: two Token-2022 program IDs held as plain strings, and three held
 * as PublicKey objects built when the object is first used.
 */
package com.org.tokenup.sdk.impl.solana

import org.p2p.solanaj.core.PublicKey

object TokenPrograms {

    val TOKEN_2022_PROGRAM_ID = "TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb"
    val WK_TOKEN_2022_PROGRAM_ID = "To2Gt76DuA171CsY9PTWjVSArboTCBvRSPGBH2cWbKx"
    val WK_ASSOCIATED_TOKEN_PROGRAM_ID = PublicKey("WikATA1111111111111111111111111111111111111")
    val SOL_SPL_ASSOCIATED_TOKEN_ACCOUNT_PROGRAM_ID = PublicKey("ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL")
    val SYSVAR_RENT_PUBKEY = PublicKey("SysvarRent111111111111111111111111111111111")
}
