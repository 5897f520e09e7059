/*
 * Signs a Base58-encoded Solana full transaction or bare message for one account and returns a
 * Base58 full transaction. The public method decodes the input and detectAndParse picks a format.
 * It builds a ParsedPayload holding the signature slots, the message bytes and where the account
 * keys start. findSignerIndex finds this account's slot, the Ed25519 signature over the message
 * bytes goes into that slot, and then the count, all slots and the message are re-encoded. Parse
 * and lookup failures reach the caller as IllegalArgumentException.
 */
package com.org.tokenup.sdk.impl.solana;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.bitcoinj.core.Base58;
import org.p2p.solanaj.core.Account;
import org.p2p.solanaj.utils.TweetNaclFast;

/**
 * Raw Solana transaction signer — no framework dependency.
 *
 * <p>Accepts two formats:
 * <ul>
 *   <li><b>Full transaction</b>: compactU16(numSigs) + signatures[] + message</li>
 *   <li><b>Message only</b>: just the raw message
 *       starting with the message header (numRequiredSignatures, numReadonlySigned, numReadonlyUnsigned)</li>
 * </ul>
 * Both are auto-detected and re-serialized as a FULL transaction.
 */
public class RawTransactionSigner {

    public static String signWeb3JsTransaction(String encodedTransaction, Account account) {

        byte[] raw = Base58.decode(encodedTransaction);

        try {
            ParsedPayload payload = detectAndParse(raw);

            // The account's public key is compared in Base58 form against each 32-byte account key
            // in the message.
            int signerIndex = findSignerIndex(payload, account.getPublicKey().toBase58());

            // Sign
            TweetNaclFast.Signature signer = new TweetNaclFast.Signature(new byte[0], account.getSecretKey());
            // Only the message bytes are signed, never the signature prefix, so the same message
            // yields the same slot content whichever input format carried it.
            byte[] newSig = signer.detached(payload.messageBytes);
            // Only this slot changes; the others keep the input's existing signatures, or
            // zero-filled placeholders for message-only input.
            payload.signatures[signerIndex] = newSig;

            // Re-serialize as full transaction
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The output always uses the full layout; sigCount equals numRequiredSignatures in
            // both parse paths, so for example 2 is written as the single byte 0x02.
            writeCompactU16(out, payload.sigCount);
            for (byte[] sig : payload.signatures) {
                // Every slot is exactly 64 bytes, so the prefix after the count is 64 × sigCount
                // bytes.
                out.write(sig, 0, 64);
            }
            out.write(payload.messageBytes, 0, payload.messageBytes.length);

            return Base58.encode(out.toByteArray());

        } catch (IllegalArgumentException e) {
            // Parse and signer-lookup errors pass through unchanged so their messages are not
            // wrapped twice.
            throw e;
        } catch (Exception e) {
            // Any other exception is wrapped so that callers handle a single exception type.
            throw new IllegalArgumentException("Solana sign failed: " + e.getMessage(), e);
        }
    }

    /**
     * Auto-detect transaction format and parse into structured payload.
     *
     * <p>Strategy: try full-transaction format first.
     * If that fails, assume the input is message-only
     * and wrap it into a full transaction.
     *
     * @throws IllegalArgumentException if neither format matches
     */
    private static ParsedPayload detectAndParse(byte[] raw) {
        try {
            // The full format wins whenever it parses, so bytes that are valid in both forms are
            // treated as a full transaction.
            return parseAsFullTransaction(raw);
        } catch (Exception ignore) {
            try {
                // The same bytes are retried, this time treating the whole input as the message.
                return parseAsMessageOnly(raw);
            } catch (Exception ignore2) {
                // Both underlying causes are dropped; only this generic message reaches the
                // caller.
                throw new IllegalArgumentException("Unsupported Solana transaction format: unable to parse as full transaction or message-only");
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Format 1: Full transaction  (compactU16 sigCount + sigs + message)
    // ──────────────────────────────────────────────────────────────────────────

    private static ParsedPayload parseAsFullTransaction(byte[] raw) {
        // The leading compact-u16 is the signature count, and offset becomes the number of bytes
        // it used, which is 1 for counts below 128.
        int[] sigCountResult = decodeCompactU16(raw, 0);
        int sigCount = sigCountResult[0];
        int offset = sigCountResult[1];

        if (sigCount <= 0 || sigCount > 256) {
            throw new IllegalArgumentException("Invalid sigCount: " + sigCount);
        }
        // All signatures must fit; for example, sigCount 2 with a one-byte prefix needs at least
        // 129 bytes.
        if (offset + sigCount * 64 > raw.length) {
            throw new IllegalArgumentException("Not enough bytes for signatures");
        }

        // Extract existing signatures
        byte[][] signatures = new byte[sigCount][64];
        for (int i = 0; i < sigCount; i++) {
            signatures[i] = Arrays.copyOfRange(raw, offset, offset + 64);
            offset += 64;
        }

        // Extract message
        byte[] messageBytes = Arrays.copyOfRange(raw, offset, raw.length);

        // Validate message header
        if (messageBytes.length < 4) {
            throw new IllegalArgumentException("Message too short");
        }
        MessageHeader header = parseMessageHeader(messageBytes);

        // Verify sigCount matches header
        if (sigCount != header.numRequiredSignatures) {
            // A mismatch means the bytes are not a full transaction in this layout, and
            // detectAndParse then tries the message-only form.
            throw new IllegalArgumentException(
                "sigCount mismatch: tx=" + sigCount + " msg=" + header.numRequiredSignatures);
        }

        // Parse account keys
        int[] accountKeysResult = decodeCompactU16(messageBytes, header.headerLength);
        int numAccounts = accountKeysResult[0];
        // Worked example: header [1,0,1] gives headerLength 3, and a count byte 0x03 gives
        // numAccounts 3 with 1 byte consumed, so the keys start at 4 and end at offset 100.
        int accountKeysOffset = header.headerLength + accountKeysResult[1];

        // Validate account keys exist
        validateAccountKeys(messageBytes, accountKeysOffset, numAccounts);

        return new ParsedPayload(sigCount, signatures, messageBytes, header.numRequiredSignatures, numAccounts, accountKeysOffset);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Format 2: Message-only
    //
    // The input contains ONLY the message bytes (no sigCount prefix).
    // We create empty signature slots so we can add the real signature.
    // ──────────────────────────────────────────────────────────────────────────

    private static ParsedPayload parseAsMessageOnly(byte[] messageBytes) {
        // The entire input IS the message
        if (messageBytes.length < 4) {
            throw new IllegalArgumentException("Message too short");
        }

        MessageHeader header = parseMessageHeader(messageBytes);

        // Sanity checks
        if (header.numRequiredSignatures <= 0 || header.numRequiredSignatures > 256) {
            // Zero is rejected because the signer would have no slot to fill.
            throw new IllegalArgumentException("Invalid numRequiredSignatures: " + header.numRequiredSignatures);
        }

        // Parse account keys from message start
        int[] accountKeysResult = decodeCompactU16(messageBytes, header.headerLength);
        int numAccounts = accountKeysResult[0];
        int accountKeysOffset = header.headerLength + accountKeysResult[1];

        // This is the same length check as the full path, so findSignerIndex can read every key.
        validateAccountKeys(messageBytes, accountKeysOffset, numAccounts);

        // Create dummy signature slots (all zeros) to be filled after signing
        // The signer will write the real signature to the correct slot
        byte[][] dummySignatures = new byte[header.numRequiredSignatures][64];

        // sigCount must equal numRequiredSignatures for the output transaction
        int sigCount = header.numRequiredSignatures;

        // Because the slots are zero-filled, required signers other than this account appear
        // unsigned in the output.
        return new ParsedPayload(sigCount, dummySignatures, messageBytes, header.numRequiredSignatures, numAccounts, accountKeysOffset);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Message header parsing (shared by both formats)
    // ──────────────────────────────────────────────────────────────────────────

    private static MessageHeader parseMessageHeader(byte[] messageBytes) {
        int headerOffset = 0;
        // The high bit of the first byte marks a versioned-message prefix; otherwise the header
        // starts at byte 0.
        boolean isVersioned = (messageBytes[0] & 0x80) != 0;
        if (isVersioned) {
            // The version value itself is not checked; only its byte is skipped.
            headerOffset = 1; // Skip version byte (v0)
        }

        // The header is three bytes (required signatures, read-only signed, read-only unsigned),
        // and only the first is kept.
        if (headerOffset + 3 > messageBytes.length) {
            throw new IllegalArgumentException("Message too short for header");
        }

        int numRequiredSignatures = messageBytes[headerOffset] & 0xFF;

        // For example, a message starting 0x80, 0x02, 0x00, 0x01 gives numRequiredSignatures 2 and
        // headerLength 4, where the account-key count begins.
        return new MessageHeader(isVersioned, numRequiredSignatures, headerOffset + 3);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Helpers
    // ──────────────────────────────────────────────────────────────────────────

    private static int findSignerIndex(ParsedPayload payload, String signerPubKey) {
        int index = -1;
        // Keys lie back to back from accountKeysOffset; the first match wins, so a duplicated key
        // resolves to its lower index.
        for (int i = 0; i < payload.numAccounts; i++) {
            int keyOffset = payload.accountKeysOffset + i * 32;
            if (keyOffset + 32 > payload.messageBytes.length) break;
            byte[] keyBytes = Arrays.copyOfRange(payload.messageBytes, keyOffset, keyOffset + 32);
            String accountPubKey = Base58.encode(keyBytes);
            if (accountPubKey.equals(signerPubKey)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            throw new IllegalArgumentException("Signer pubkey not found in transaction account keys");
        }
        // Signature slots map one-to-one onto the first numRequiredSignatures keys, so a key past
        // them has no slot to fill.
        if (index >= payload.numRequiredSignatures) {
            throw new IllegalArgumentException(
                "Signer is not a required signer (index " + index + " >= numRequiredSignatures " + payload.numRequiredSignatures + ")");
        }
        return index;
    }

    private static void validateAccountKeys(byte[] messageBytes, int offset, int numAccounts) {
        // Guards the later 32-byte reads; for example, offset 4 with 3 keys needs a length of at
        // least 100.
        if (offset + numAccounts * 32 > messageBytes.length) {
            throw new IllegalArgumentException("Message too short for " + numAccounts + " account keys");
        }
    }

    /**
     * Decodes little-endian base-128, 7 value bits per byte, with the high bit meaning another
     * byte follows. It returns {value, bytesConsumed}; for example, 0x80 0x01 gives {128, 2}.
     */
    private static int[] decodeCompactU16(byte[] bytes, int offset) {
        int value = 0;
        int shift = 0;
        int i = offset;
        while (i < bytes.length) {
            // The sign-extended byte is masked with 0x7f and tested with 0x80, so its sign bits
            // never affect the result.
            int b = bytes[i++];
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return new int[]{value, i - offset};
            }
            shift += 7;
        }
        // Reached when the data ends while the continuation bit is still set, or when offset is
        // already at or past the end.
        throw new IllegalArgumentException("Data too short while reading compact-u16 at offset " + offset);
    }

    /**
     * Inverse of decodeCompactU16: emits the low 7 bits first and sets 0x80 on every byte but the
     * last, so 0 writes 0x00 and 128 writes 0x80 0x01.
     */
    private static void writeCompactU16(ByteArrayOutputStream out, int value) {
        while (true) {
            int low = value & 0x7f;
            // The unsigned shift lets the loop end even for a negative value.
            value >>>= 7;
            if (value == 0) {
                out.write(low);
                return;
            }
            out.write(low | 0x80);
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Inner data classes
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Internal structured representation of a parsed transaction payload.
     */
    private static class ParsedPayload {
        /**
         * Slot count written back as the transaction prefix.
         */
        final int sigCount;
        /**
         * The array reference is final, but signWeb3JsTransaction replaces one slot in place.
         */
        final byte[][] signatures;
        /**
         * These exact bytes are signed and then emitted unchanged after the slots.
         */
        final byte[] messageBytes;
        final int numRequiredSignatures;
        final int numAccounts;
        /**
         * Absolute index in messageBytes of the first account key, past the header and the
         * compact-u16 key count.
         */
        final int accountKeysOffset;

        ParsedPayload(int sigCount, byte[][] signatures, byte[] messageBytes,
                      int numRequiredSignatures, int numAccounts, int accountKeysOffset) {
            this.sigCount = sigCount;
            this.signatures = signatures;
            this.messageBytes = messageBytes;
            this.numRequiredSignatures = numRequiredSignatures;
            this.numAccounts = numAccounts;
            this.accountKeysOffset = accountKeysOffset;
        }
    }

    private static class MessageHeader {
        final boolean isVersioned;
        final int numRequiredSignatures;
        /**
         * Offset of the account-key count: 3 for messages without the version prefix, 4 with it.
         */
        final int headerLength;

        MessageHeader(boolean isVersioned, int numRequiredSignatures, int headerLength) {
            this.isVersioned = isVersioned;
            this.numRequiredSignatures = numRequiredSignatures;
            this.headerLength = headerLength;
        }
    }
}
