/*
 * Solana's ChainConfig takes its Token-2022 id from TokenPrograms and its associated token program
 * id from solanaj, and it decodes Base58 private keys to raw bytes.
 */
package com.org.tokenup.sdk.impl.solana

import org.bitcoinj.core.Base58
import org.p2p.solanaj.core.PublicKey
import org.p2p.solanaj.programs.AssociatedTokenProgram

internal object SolanaChainConfig : ChainConfig {

    override val token2022ProgramId: String = TokenPrograms.TOKEN_2022_PROGRAM_ID

    override val associatedTokenProgramId: PublicKey = AssociatedTokenProgram.PROGRAM_ID

    override fun decodePrivateKey(privateKey: String): ByteArray {
        return Base58.decode(privateKey)
    }
}
