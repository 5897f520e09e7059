/*
 * Decodes a Base58 Solana transaction or bare message into its account keys and instructions, then
 * reads token transfer instructions from it to describe a swap. parse decodes the text and calls
 * extractTxLayout, which tries the bytes as a bare message and falls back to a signed transaction.
 * parseMessageLayout walks the wire format using compact-u16 lengths and checks each read with
 * requireRemaining. parseSwap then requires a program id from SUPPORTED_SWAP_PROGRAMS, collects
 * transfer events, and picks the pay and receive legs, the path and the recipient. Exceptions
 * thrown while parsing come back as Result.failure.
 */
package com.org.tokenup.sdk.impl.solana

import com.org.tokenup.sdk.bean.SolanaSwapParsedData
import com.org.tokenup.sdk.bean.SolanaSwapTokenItem

import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.bitcoinj.core.Base58

object SolanaSwapTxParser {
    private const val SPL_TOKEN_PROGRAM = "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"
    private const val TOKEN_2022_PROGRAM = "TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb"

    /**
     * The first byte of token instruction data selects the instruction. Transfer data is that byte
     * plus a u64 amount; TransferChecked data also has one trailing decimals byte.
     */
    private const val IX_TRANSFER: Byte = 3
    private const val IX_TRANSFER_CHECKED: Byte = 12

    private val SUPPORTED_SWAP_PROGRAMS = setOf(
        "JUP6LkbZbjS1jKKwapdHNy74zcZ3tLUZoi5QNyVTaV4",
        "JUO7Qn8enzOJshJXvtTN9y4tLnC1LRNfVZH78JqEcFT"
    )

    /**
     * Any exception thrown while decoding or walking the layout is wrapped as a failure, so
     * callers only inspect the Result.
     */
    fun parse(transactionBase58: String): Result<SolanaSwapParsedData> {
        return try {
            val txBytes = Base58.decode(transactionBase58)
            val layout = extractTxLayout(txBytes)
            parseSwap(layout)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun parseSwap(layout: TxLayout): Result<SolanaSwapParsedData> {
        // Instructions whose program index points past the static account keys are dropped here.
        // They can never match a supported program.
        val programIds = layout.instructions.mapNotNull { ix ->
            layout.accountKeys.getOrNull(ix.programIdIndex)?.let(Base58::encode)
        }

        // The first supported program in instruction order wins and is reported as the swap
        // program.
        val swapProgram = programIds.firstOrNull { it in SUPPORTED_SWAP_PROGRAMS }
            ?: return Result.failure(IllegalArgumentException("Unsupported or unrecognized Solana swap program"))

        val tokenEvents = extractTokenEvents(layout)
        if (tokenEvents.isEmpty()) {
            return Result.failure(IllegalArgumentException("Swap recognized but token transfer semantics not found"))
        }

        // By Solana convention the first account key is the fee payer. It stays null when the
        // message has no keys.
        val feePayer = layout.accountKeys.firstOrNull()?.let(Base58::encode)

        // Pay is the first event owned by the fee payer, or else the first event. Receive is the
        // last event whose mint differs from pay's. For events with mints A, B and C, where A's
        // owner is the payer, pay is A and receive is C.
        val pay = tokenEvents.firstOrNull { it.owner == feePayer } ?: tokenEvents.first()
        val receive = tokenEvents.lastOrNull { it.tokenMint != pay.tokenMint } ?: tokenEvents.last()

        // Plain Transfer events carry no mint. If one is chosen as either leg, the whole parse
        // fails here.
        val payMint = pay.tokenMint ?: return Result.failure(IllegalArgumentException("Swap pay mint is missing"))
        val receiveMint = receive.tokenMint ?: return Result.failure(IllegalArgumentException("Swap receive mint is missing"))

        val path = buildPath(tokenEvents, payMint, receiveMint)

        val sendTo = inferRecipient(receiveEvent = receive, feePayer = feePayer)

        // Items are listed receive first, then pay; both amounts come straight from the transfer
        // data.
        return Result.success(
            SolanaSwapParsedData(
                "jupiterSwap",
                listOf(
                    SolanaSwapTokenItem(
                        receiveMint,
                        "receive",
                        receive.amount,
                        "exact"
                    ),
                    SolanaSwapTokenItem(
                        payMint,
                        "pay",
                        pay.amount,
                        "exact"
                    )
                ),
                path,
                sendTo,
                null,
                swapProgram
            )
        )
    }

    /**
     * Only instructions of the two token programs produce events; all others are skipped. Events
     * keep their instruction index so later ordering reflects the order of execution.
     */
    private fun extractTokenEvents(layout: TxLayout): List<TokenEvent> {
        val out = mutableListOf<TokenEvent>()

        layout.instructions.forEachIndexed { idx, instruction ->
            val programId = layout.accountKeys.getOrNull(instruction.programIdIndex)?.let(Base58::encode) ?: return@forEachIndexed

            if (programId != SPL_TOKEN_PROGRAM && programId != TOKEN_2022_PROGRAM) return@forEachIndexed
            if (instruction.data.isEmpty()) return@forEachIndexed

            // The account positions follow the token program's layouts: TransferChecked is source,
            // mint, destination, owner, and Transfer is source, destination, owner.
            when (instruction.data[0]) {
                IX_TRANSFER_CHECKED -> {
                    // Ten bytes is the tag, the eight-byte amount and the decimals byte. Shorter
                    // data is silently ignored.
                    if (instruction.data.size >= 10) {
                        out.add(
                            TokenEvent(
                                tokenMint = resolveAccountAddress(instruction.accountIndexes, layout.accountKeys, 1),
                                amount = readU64LE(instruction.data, 1),
                                owner = resolveAccountAddress(instruction.accountIndexes, layout.accountKeys, 3),
                                destination = resolveAccountAddress(instruction.accountIndexes, layout.accountKeys, 2),
                                instructionIndex = idx
                            )
                        )
                    }
                }
                IX_TRANSFER -> {
                    // Nine bytes is the tag plus the eight-byte amount.
                    if (instruction.data.size >= 9) {
                        out.add(
                            TokenEvent(
                                tokenMint = null,
                                amount = readU64LE(instruction.data, 1),
                                owner = resolveAccountAddress(instruction.accountIndexes, layout.accountKeys, 2),
                                destination = resolveAccountAddress(instruction.accountIndexes, layout.accountKeys, 1),
                                instructionIndex = idx
                            )
                        )
                    }
                }
            }
        }

        return out
    }

    private data class TokenEvent(
        val tokenMint: String?,
        val amount: BigInteger?,
        val owner: String?,
        val destination: String?,
        val instructionIndex: Int
    )

    /**
     * Mints keep their first-seen order. For example, events with mints A, B, A, C give [A, B, C].
     * With fewer than two known mints the path falls back to pay then receive, which collapses to
     * one entry when they are equal.
     */
    private fun buildPath(tokenEvents: List<TokenEvent>, payMint: String, receiveMint: String): List<String> {
        val orderedMints = tokenEvents
            .sortedBy { it.instructionIndex }
            .mapNotNull { it.tokenMint }
            .distinct()
        if (orderedMints.size >= 2) return orderedMints
        return listOf(payMint, receiveMint).distinct()
    }

    private fun inferRecipient(receiveEvent: TokenEvent, feePayer: String?): String? {
        // The destination account is preferred, then the owner, then the fee payer.
        return receiveEvent.destination ?: receiveEvent.owner ?: feePayer
    }

    private data class RawInstruction(
        val programIdIndex: Int,
        val accountIndexes: List<Int>,
        val data: ByteArray
    )

    private data class TxLayout(
        val accountKeys: List<ByteArray>,
        val instructions: List<RawInstruction>
    )

    /**
     * Indexes past the static key list yield null instead of throwing, so missing accounts become
     * null fields in the event.
     */
    private fun resolveAccountAddress(accountIndexes: List<Int>, accountKeys: List<ByteArray>, position: Int): String? {
        if (position >= accountIndexes.size) {
            return null
        }

        val keyIndex = accountIndexes[position]
        if (keyIndex >= accountKeys.size) {
            return null
        }

        return Base58.encode(accountKeys[keyIndex])
    }

    /**
     * ByteBuffer reads the eight bytes at offset as a signed little-endian long. A non-negative
     * result is the value itself.
     */
    private fun readU64LE(data: ByteArray, offset: Int): BigInteger {
        val signedLong = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN).long
        if (signedLong >= 0) {
            return BigInteger.valueOf(signedLong)
        }

        // Values above Long.MAX_VALUE: reverse to big-endian and read as unsigned.
        return BigInteger(
            1,
            byteArrayOf(
                data[offset + 7],
                data[offset + 6],
                data[offset + 5],
                data[offset + 4],
                data[offset + 3],
                data[offset + 2],
                data[offset + 1],
                data[offset]
            )
        )
    }

    /**
     * A bare message must consume every byte. Otherwise a signed transaction, whose message
     * follows the signature list, could be misread as a message and accepted. Any
     * IllegalArgumentException from the first attempt triggers the second.
     */
    private fun extractTxLayout(txBytes: ByteArray): TxLayout {
        return try {
            // Try the bytes as a bare message first; otherwise read them as a signed transaction.
            val messageBytes = txBytes
            parseMessageLayout(messageBytes, requireExactEnd = true)
        } catch (_: IllegalArgumentException) {
            parseTxLayout(txBytes)
        }
    }

    /**
     * Each signature is 64 bytes, so two signatures skip 128 bytes after their compact-u16 count.
     */
    private fun parseTxLayout(txBytes: ByteArray): TxLayout {
        var offset = 0
        val (sigCount, sigLenBytes) = decodeCompactU16(txBytes, offset)
        offset += sigLenBytes
        val sigLen = sigCount * 64
        requireRemaining(txBytes, offset, sigLen, "signatures")
        offset += sigLen

        // Trailing bytes are tolerated here because requireExactEnd is false.
        requireRemaining(txBytes, offset, 1, "message")
        val messageBytes = txBytes.copyOfRange(offset, txBytes.size)
        return parseMessageLayout(messageBytes, requireExactEnd = false)
    }

    private data class MessageHeader(val headerLength: Int, val versioned: Boolean)

    /**
     * The layout is header, account keys, recent blockhash, instructions and, for versioned
     * messages, address table lookups. Keys loaded through lookup tables are not added to
     * accountKeys.
     */
    private fun parseMessageLayout(messageBytes: ByteArray, requireExactEnd: Boolean): TxLayout {
        val header = parseMessageHeader(messageBytes)
        var offset = header.headerLength

        /**
         * Each static account key is 32 bytes and is copied out, so the returned keys do not share
         * the message array.
         */
        val (accountCount, accountLenBytes) = decodeCompactU16(messageBytes, offset)
        offset += accountLenBytes
        val accountKeys = mutableListOf<ByteArray>()
        for (i in 0 until accountCount) {
            requireRemaining(messageBytes, offset, 32, "account key $i")
            accountKeys.add(messageBytes.copyOfRange(offset, offset + 32))
            offset += 32
        }

        requireRemaining(messageBytes, offset, 32, "recent blockhash")
        offset += 32

        val (ixCount, ixLenBytes) = decodeCompactU16(messageBytes, offset)
        offset += ixLenBytes
        val instructions = mutableListOf<RawInstruction>()

        for (i in 0 until ixCount) {
            requireRemaining(messageBytes, offset, 1, "instruction $i programIdIndex")
            // The program id index and each account index are single unsigned bytes, so they range
            // from 0 to 255.
            val programIdIndex = messageBytes[offset].toInt() and 0xFF
            offset += 1

            val (accountIndexCount, accountIndexDecoded) = decodeCompactU16(messageBytes, offset)
            offset += accountIndexDecoded
            val accountIndexes = ArrayList<Int>()
            requireRemaining(messageBytes, offset, accountIndexCount, "instruction $i account indexes")
            for (j in 0 until accountIndexCount) {
                accountIndexes.add(messageBytes[offset].toInt() and 0xFF)
                offset += 1
            }

            val (dataLen, dataLenDecoded) = decodeCompactU16(messageBytes, offset)
            offset += dataLenDecoded
            requireRemaining(messageBytes, offset, dataLen, "instruction $i data")
            val data = messageBytes.copyOfRange(offset, offset + dataLen)
            offset += dataLen

            instructions.add(RawInstruction(programIdIndex = programIdIndex, accountIndexes = accountIndexes, data = data))
        }

        /**
         * Lookup tables are only skipped so that the end-offset check sees the true message
         * length.
         */
        if (header.versioned) {
            // A versioned message ends with its address table lookups: key, writable and
            // readonly indexes each.
            val (tableCount, tableLenBytes) = decodeCompactU16(messageBytes, offset)
            offset += tableLenBytes
            for (t in 0 until tableCount) {
                requireRemaining(messageBytes, offset, 32, "lookup table $t")
                offset += 32
                repeat(2) {
                    val (indexCount, indexLenBytes) = decodeCompactU16(messageBytes, offset)
                    offset += indexLenBytes
                    requireRemaining(messageBytes, offset, indexCount, "lookup table $t indexes")
                    offset += indexCount
                }
            }
        }

        /**
         * With a two-byte leftover, a bare-message attempt throws here and extractTxLayout retries
         * the bytes as a signed transaction.
         */
        if (requireExactEnd && offset != messageBytes.size) {
            throw IllegalArgumentException("Unexpected trailing bytes after message")
        }

        return TxLayout(accountKeys = accountKeys, instructions = instructions)
    }

    /**
     * The three header bytes are only skipped; their counts are not used by this parser.
     */
    private fun parseMessageHeader(messageBytes: ByteArray): MessageHeader {
        requireRemaining(messageBytes, 0, 1, "message")
        // A set high bit marks a versioned message with a one-byte version prefix.
        val hasVersionPrefix = (messageBytes[0].toInt() and 0x80) != 0
        val headerStart = if (hasVersionPrefix) 1 else 0
        requireRemaining(messageBytes, headerStart, 3, "message header")
        return MessageHeader(headerLength = headerStart + 3, versioned = hasVersionPrefix)
    }

    // Returns the decoded value and the number of bytes consumed.
    private fun decodeCompactU16(data: ByteArray, offset: Int): IntArray {
        // Each byte contributes its low seven bits, least significant group first, and a clear
        // high bit ends the value. For example, 0x80 0x01 decodes to 128 with two bytes consumed.
        var value = 0
        var shift = 0
        var index = offset
        while (index < data.size) {
            val byte = data[index].toInt() and 0xFF
            value = value or ((byte and 0x7F) shl shift)
            index += 1
            if ((byte and 0x80) == 0) {
                return intArrayOf(value, index - offset)
            }
            shift += 7
        }
        throw IllegalArgumentException("Transaction too short while reading compact-u16 at offset $offset")
    }

    /**
     * Comparing the remaining length instead of offset plus length avoids int overflow when a
     * decoded length is large.
     */
    private fun requireRemaining(data: ByteArray, offset: Int, length: Int, field: String) {
        if (offset < 0 || length < 0 || offset > data.size || data.size - offset < length) {
            throw IllegalArgumentException("Transaction too short while reading $field")
        }
    }
}
