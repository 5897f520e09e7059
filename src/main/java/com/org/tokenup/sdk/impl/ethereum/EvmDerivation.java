package com.org.tokenup.sdk.impl.ethereum;

import com.org.tokenup.sdk.core.Bip39;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Credentials;

/**
 * Derives an EVM (Ethereum-compatible) wallet using BIP-44 derivation.
 * <p>
 * This derivation follows the standard Ethereum derivation path:
 * <br>
 * <code>m / 44' / 60' / account' / 0 / index</code>
 * <ul>
 *   <li><b>44'</b> — BIP-44 purpose (hardened)</li>
 *   <li><b>60'</b> — Slip-44 coin type for Ethereum (hardened)</li>
 *   <li><b>account'</b> — wallet/account level (hardened)</li>
 *   <li><b>0</b> — external address chain (non-hardened)</li>
 *   <li><b>index</b> — address index inside that wallet</li>
 * </ul>
 */
public final class EvmDerivation {

    public static Credentials derive(
            String mnemonic,
            int account,
            int index
    ) {

        // The passphrase is always empty, so the seed depends on the mnemonic alone.
        byte[] seed = Bip39.mnemonicToSeed(mnemonic, "");

        Bip32ECKeyPair master =
                Bip32ECKeyPair.generateKeyPair(seed);

        // Only the first three levels are hardened. For example, account 0 and index 2 give
        // m/44'/60'/0'/0/2. An account value that already has the top bit set is unchanged by the
        // OR.
        int[] path = {
                44 | Bip32ECKeyPair.HARDENED_BIT,
                60 | Bip32ECKeyPair.HARDENED_BIT,
                account | Bip32ECKeyPair.HARDENED_BIT,
                0,
                index
        };

        Bip32ECKeyPair derived =
                Bip32ECKeyPair.deriveKeyPair(master, path);

        return Credentials.create(derived);
    }
}
