/*
 * Implements ChainConfig with the WK program IDs from TokenPrograms, and decodes private keys
 * given as hex or Base58.
 */
package com.org.tokenup.sdk.impl.solana

import org.bitcoinj.core.Base58
import org.bouncycastle.util.encoders.Hex
import org.p2p.solanaj.core.PublicKey

object WikoChainConfig : ChainConfig {
    override val token2022ProgramId: String
        get() = TokenPrograms.WK_TOKEN_2022_PROGRAM_ID

    override val associatedTokenProgramId: PublicKey
        get() = TokenPrograms.WK_ASSOCIATED_TOKEN_PROGRAM_ID

    override fun decodePrivateKey(privateKey: String): ByteArray {
        // Hex is used whenever it decodes; any exception falls back to Base58.
        try {
            return Hex.decode(privateKey)
        } catch (e: Exception) {}
        return Base58.decode(privateKey)
    }
}
