package com.org.tokenup.sdk.solana;

import com.org.tokenup.sdk.core.Bip39;

import org.p2p.solanaj.core.Account;
import org.p2p.solanaj.utils.TweetNaclFast;

public final class SolanaDerivation {
    /**
     * Derives the ed25519 Account at {@code m/44'/501'/account'/0'} from a
     * BIP-39 mnemonic.
     *
     * <p>Only the account level is left variable; the last level is fixed
     * to {@code 0'}, and {@code purpose / coin} follow the Solana convention
     * ({@code m/44'/501'/*}). Every derivation segment is hardened because
     * SLIP-0010 ed25519 does not support public-key derivation.
     */
    public static Account derive(String mnemonic, int account) {
        byte[] seed = Bip39.mnemonicToSeed(mnemonic, "");
        Slip10.Node node = Slip10.masterNode(seed);

        // These indices are pre-hardened; deriveHardened ORs the bit again, which changes nothing.
        int[] path = new int[]{
                44   | 0x80_00_00_00,
                501  | 0x80_00_00_00,
                account | 0x80_00_00_00,
                0    | 0x80_00_00_00,
        };
        for (int idx : path) {
            node = Slip10.deriveHardened(node, idx);
        }

        // The 32-byte SLIP-0010 key is used as the ed25519 seed, not as the secret scalar itself.
        TweetNaclFast.Signature.KeyPair kp =
                TweetNaclFast.Signature.keyPair_fromSeed(node.key);

        // solanaj Account expects the full 64-byte secret key (seed || pub).
        byte[] secretKey = new byte[64];
        System.arraycopy(kp.getSecretKey(), 0, secretKey, 0, 64);
        return new Account(secretKey);
    }
}
