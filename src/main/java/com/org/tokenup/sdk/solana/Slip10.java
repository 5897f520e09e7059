/*
 * Turns a seed into an ed25519 key and chain code through HMAC-SHA512, then derives children along
 * a path. Each step hashes the parent key and index under the parent chain code. Start from
 * masterNode and feed each result into deriveHardened.
 */
package com.org.tokenup.sdk.solana;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.Arrays;

/** SLIP-0010 ed25519 derivation. All indices are treated as hardened. */
final class Slip10 {
    private static final byte[] ED25519_SEED = "ed25519 seed".getBytes(StandardCharsets.UTF_8);

    static class Node {
        final byte[] key;
        final byte[] chainCode;

        Node(byte[] key, byte[] chainCode) {
            this.key = key;
            this.chainCode = chainCode;
        }
    }

    /** Creates the master node from a BIP-39 seed. */
    static Node masterNode(byte[] seed) {
        byte[] lr = hmacSha512(ED25519_SEED, seed);
        return new Node(
                Arrays.copyOfRange(lr, 0, 32),
                Arrays.copyOfRange(lr, 32, 64));
    }

    /** Derives a hardened child: CKD_priv(parent, 0x80000000 | index). */
    static Node deriveHardened(Node parent, int index) {
        // Holds 37 bytes: a zero byte, the 32-byte parent key, then a 4-byte big-endian index.
        ByteBuffer buf = ByteBuffer.allocate(1 + 32 + 4);
        buf.put((byte) 0x00);
        buf.put(parent.key);
        // Setting the top bit is idempotent, so index 5 becomes 0x80000005, and an index that is
        // already hardened passes through unchanged.
        buf.putInt(index | 0x80000000);
        byte[] lr = hmacSha512(parent.chainCode, buf.array());
        return new Node(
                Arrays.copyOfRange(lr, 0, 32),
                Arrays.copyOfRange(lr, 32, 64));
    }

    private static byte[] hmacSha512(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key, "HmacSHA512"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
