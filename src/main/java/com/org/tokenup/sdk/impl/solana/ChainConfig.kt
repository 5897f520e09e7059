/*
 * Supplies a chain's Token-2022 id, associated token program key and key decoding; isToken2022 is
 * exact string equality.
 */
package com.org.tokenup.sdk.impl.solana

import org.p2p.solanaj.core.PublicKey

internal interface ChainConfig {
    val token2022ProgramId: String
    val associatedTokenProgramId: PublicKey

    fun decodePrivateKey(privateKey: String): ByteArray
    fun isToken2022(tokenProgramIdStr: String): Boolean {
        return tokenProgramIdStr == token2022ProgramId
    }
}
