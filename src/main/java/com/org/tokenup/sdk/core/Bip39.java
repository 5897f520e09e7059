package com.org.tokenup.sdk.core;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Implementation of BIP39 mnemonic to seed conversion.
 * 
 * BIP39 specifies how to convert a mnemonic phrase into a binary seed using PBKDF2.
 */
public final class Bip39 {

    /**
     * BIP39 fixes both values: 2048 PBKDF2 rounds and a 512-bit (64-byte) output. Changing either
     * one gives a different seed, and so different wallets.
     */
    private static final int SEED_ITERATIONS = 2048;
    private static final int SEED_KEY_SIZE = 512;

    /**
     * Converts mnemonic phrase to seed bytes using BIP39 specification.
     * Uses PBKDF2 with HMAC-SHA512, 2048 iterations, and 512-bit key length.
     * 
     * @param mnemonic BIP39 mnemonic phrase
     * @param passphrase Optional passphrase (empty string if none)
     * @return 512-bit seed bytes
     */
    public static byte[] mnemonicToSeed(String mnemonic, String passphrase) {
        try {
            // A null passphrase counts as empty, so the salt is then just "mnemonic".
            String salt = "mnemonic" + (passphrase != null ? passphrase : "");
            PBEKeySpec spec = new PBEKeySpec(
                    mnemonic.toCharArray(),
                    salt.getBytes(StandardCharsets.UTF_8),
                    SEED_ITERATIONS,
                    SEED_KEY_SIZE
            );
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512");
            return factory.generateSecret(spec).getEncoded();
        } catch (Exception e) {
            // A null mnemonic also ends up here, because its NPE is caught and wrapped.
            throw new IllegalStateException("BIP39 seed generation failed", e);
        }
    }
}
