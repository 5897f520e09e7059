package com.org.tokenup.sdk.impl.solana;

import com.org.tokenup.sdk.core.Bip39;

import org.p2p.solanaj.core.Account;
import org.p2p.solanaj.utils.TweetNaclFast;

/**
 * Derives a Solana wallet using BIP-44 hardened derivation.
 * <p>
 * This derivation follows the standard Solana derivation path:
 * <br>
 * <code>m / 44' / 501' / account' / 0'</code>
 * <ul>
 *   <li><b>44'</b> — BIP-44 purpose (hardened)</li>
 *   <li><b>501'</b> — Slip-44 coin type for Solana (hardened)</li>
 *   <li><b>account'</b> — wallet/account level (hardened)</li>
 *   <li><b>0'</b> — external chain (hardened)</li>
 * </ul>
 */
public final class SolanaDerivation {

    public static Account derive(
            String mnemonic,
            int account
    ) {

        // The empty passphrase matches the EVM path, so both chains come from the same seed.
        byte[] seed = Bip39.mnemonicToSeed(mnemonic, "");

        Slip10.Node node = Slip10.masterNode(seed);

        // deriveHardened hardens every level. For example, account 0 gives m/44'/501'/0'/0'.
        node = Slip10.deriveHardened(node, 44);
        node = Slip10.deriveHardened(node, 501);
        node = Slip10.deriveHardened(node, account);
        node = Slip10.deriveHardened(node, 0);

        TweetNaclFast.Signature.KeyPair kp =
                TweetNaclFast.Signature.keyPair_fromSeed(node.key);

        byte[] full = new byte[64];
        // Account takes the 64-byte TweetNaCl secret key, which is the seed followed by the public
        // key.
        System.arraycopy(kp.getSecretKey(), 0, full, 0, 64);

        return new Account(full);
    }
}
