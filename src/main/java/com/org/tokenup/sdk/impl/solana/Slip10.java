package com.org.tokenup.sdk.impl.solana;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.Arrays;

/**
 * Implementation of SLIP-0010 hardened derivation for Ed25519.
 * 
 * SLIP-0010 extends BIP32 to support Ed25519 curve, which only supports
 * hardened derivation (all derivation paths must be hardened).
 */
final class Slip10 {

    /**
     * SLIP-0010 fixes this HMAC key for the Ed25519 master node. Any other string gives a
     * different key tree.
     */
    private static final byte[] ED25519_SEED =
            "ed25519 seed".getBytes(StandardCharsets.UTF_8);

    /**
     * Generates master node from BIP39 seed using SLIP-0010.
     * 
     * @param seed BIP39-generated seed bytes
     * @return Master node with key and chain code
     */
    static Node masterNode(byte[] seed) {
        // The left 32 bytes of the HMAC are the private key, and the right 32 bytes are the chain
        // code.
        byte[] hmac = hmacSha512(ED25519_SEED, seed);
        return new Node(
                Arrays.copyOfRange(hmac, 0, 32),
                Arrays.copyOfRange(hmac, 32, 64)
        );
    }

    /**
     * Derives a hardened child node from parent node.
     * SLIP-0010 only supports hardened derivation for Ed25519.
     * 
     * @param parent Parent node
     * @param index Derivation index (will be hardened)
     * @return Child node
     */
    static Node deriveHardened(Node parent, int index) {
        // The child input is 0x00 || parent key || index, 37 bytes in all. The public key is never
        // used.
        ByteBuffer data = ByteBuffer.allocate(1 + 32 + 4);
        data.put((byte) 0);
        data.put(parent.key);
        // SLIP-0010 Ed25519 supports only hardened derivation.
        data.putInt(index | 0x80000000);

        // The parent's chain code keys the HMAC, which ties each level to the one above it.
        byte[] hmac =
                hmacSha512(parent.chainCode, data.array());

        return new Node(
                Arrays.copyOfRange(hmac, 0, 32),
                Arrays.copyOfRange(hmac, 32, 64)
        );
    }

    /**
     * Computes HMAC-SHA512 of data with given key.
     * 
     * @param key HMAC key
     * @param data Data to hash
     * @return HMAC-SHA512 result
     */
    private static byte[] hmacSha512(byte[] key, byte[] data) {
        // Null inputs are rejected before the JCE is touched.
        if (key == null || data == null) {
            throw new IllegalArgumentException("Key and data must not be null");
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key, "HmacSHA512"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Node in derivation tree containing key and chain code.
     */
    static class Node {
        /**
         * A 32-byte Ed25519 private seed; at the leaf it goes to keyPair_fromSeed.
         */
        final byte[] key;
        final byte[] chainCode;

        Node(byte[] key, byte[] chainCode) {
            this.key = key;
            this.chainCode = chainCode;
        }
    }
}
