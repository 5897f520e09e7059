package com.org.tokenup.sdk.ethereum;

import com.org.tokenup.sdk.core.Bip39;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Credentials;

public final class EvmDerivation {
    /**
     * Derives the secp256k1 credentials at {@code m/44'/60'/account'/0/index}
     * from a BIP-39 mnemonic.
     *
     * <p>The account and index levels are variable; the change level is fixed
     * to {@code 0}.
     */
    public static Credentials derive(String mnemonic, int account, int index) {
        // The passphrase is always empty, so a mnemonic alone fixes the seed.
        byte[] seed = Bip39.mnemonicToSeed(mnemonic, "");
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(seed);
        // The high bit marks hardened levels; change and index stay unhardened, following BIP-32.
        int[] path = new int[]{
                44   | 0x80000000,
                60   | 0x80000000,
                account | 0x80000000,
                0,
                index,
        };
        Bip32ECKeyPair derived = Bip32ECKeyPair.deriveKeyPair(master, path);
        return Credentials.create(derived);
    }
}
