/*
 * Derives TronCredentials from a mnemonic with an empty BIP39 passphrase, along the path
 * m/44'/195'/account'/0/index.
 */
package com.org.tokenup.sdk.impl.tron

import com.org.tokenup.sdk.core.Bip39
import org.web3j.crypto.Bip32ECKeyPair

object TronDerivation {
    private const val TRON_COIN_TYPE = 195

    fun derive(
        mnemonic: String?,
        account: Int,
        index: Int
    ): TronCredentials {
        val master = Bip32ECKeyPair.generateKeyPair(Bip39.mnemonicToSeed(mnemonic, ""))
        // account is hardened but index is not; account 0 and index 3 give m/44'/195'/0'/0/3.
        val path = intArrayOf(
            44 or 0x80000000.toInt(),
            TRON_COIN_TYPE or 0x80000000.toInt(),
            account or 0x80000000.toInt(),
            0,
            index
        )
        val keyPair = Bip32ECKeyPair.deriveKeyPair(master, path)
        return TronCredentials.create(keyPair)
    }
}
