/*
 * Parses the Solana wire format by hand from Base58 input. read tells a bare message from a signed
 * transaction and builds a Layout of account keys and instructions. It reads variable-length
 * counts with compactU16 and checks bounds with need, both of which throw
 * IllegalArgumentException, and the public methods turn such failures into a failed Result through
 * runCatching. estimateFee and parse walk the instructions, buildWithNewAmount patches a copy at
 * the absolute offsets the Layout keeps, and swap parsing goes to SolanaSwapTxParser.
 */
package com.org.tokenup.sdk.impl.solana

import com.org.tokenup.sdk.bean.EstimatedFee
import com.org.tokenup.sdk.bean.SolanaParsedInstruction
import com.org.tokenup.sdk.bean.SolanaParsedTxData
import com.org.tokenup.sdk.bean.SolanaSwapParsedData
import org.bitcoinj.core.Base58
import java.math.BigInteger

/**
 * Reads a serialized Solana transaction (Base58, signed or a bare message, legacy or v0):
 * fee estimate, the transfers and approvals it makes, and a copy with a new amount.
 */
object SolanaTxParser {
    /**
     * The System, SPL Token and Compute Budget program ids, compared with each instruction's
     * resolved program key.
     */
    private const val SYSTEM_PROGRAM = "11111111111111111111111111111111"
    private const val SPL_TOKEN_PROGRAM = "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"
    private const val COMPUTE_BUDGET_PROGRAM = "ComputeBudget111111111111111111111111111111"

    // Fee per signature, in lamports.
    private const val LAMPORTS_PER_SIGNATURE = 5000L
    // Compute units a transaction gets per instruction when it sets no limit.
    private const val DEFAULT_UNITS_PER_INSTRUCTION = 200_000L
    /**
     * Cap on the default unit limit when no instruction sets one.
     */
    private const val MAX_COMPUTE_UNITS = 1_400_000L

    /**
     * dataOffset is where the data starts in the whole decoded array, signatures included, so the
     * bytes can be patched in place.
     */
    private class Instruction(val programIdIndex: Int, val accounts: List<Int>, val data: ByteArray, val dataOffset: Int)

    private class Layout(
        val bytes: ByteArray,
        val signatureCount: Int,
        val requiredSignatures: Int,
        val accountKeys: List<String>,
        val instructions: List<Instruction>,
    ) {
        /**
         * Indexes out of range resolve to no program or to a null account instead of throwing; v0
         * lookup-table accounts are not in accountKeys, so they resolve to null.
         */
        fun program(ix: Instruction): String = accountKeys.getOrNull(ix.programIdIndex) ?: ""
        fun account(ix: Instruction, i: Int): String? = ix.accounts.getOrNull(i)?.let { accountKeys.getOrNull(it) }
    }

    fun estimateFee(transactionBase58: String): Result<EstimatedFee> = runCatching {
        val layout = read(Base58.decode(transactionBase58))
        var unitLimit: Long? = null
        var unitPrice = 0L
        var otherInstructions = 0
        layout.instructions.forEach { ix ->
            if (layout.program(ix) == COMPUTE_BUDGET_PROGRAM && ix.data.isNotEmpty()) {
                // Tag 2 carries a u32 unit limit and tag 3 a u64 price, both after the tag byte;
                // other Compute Budget tags are ignored.
                when (ix.data[0].toInt()) {
                    2 -> unitLimit = readLE(ix.data, 1, 4).toLong()
                    3 -> unitPrice = readLE(ix.data, 1, 8).toLong()
                }
            } else {
                // Compute Budget instructions that have data never count here; all other
                // instructions, empty Compute Budget ones included, add to the default limit.
                otherInstructions++
            }
        }
        // Three other instructions and no set limit give 600,000 units; eight would give
        // 1,600,000, capped at 1,400,000.
        val limit = unitLimit ?: minOf(MAX_COMPUTE_UNITS, DEFAULT_UNITS_PER_INSTRUCTION * otherInstructions)
        // The price is in micro-lamports per unit; the total is rounded up.
        val priority = (BigInteger.valueOf(limit) * BigInteger.valueOf(unitPrice) + BigInteger.valueOf(999_999))
            .divide(BigInteger.valueOf(1_000_000)).toLong()
        // A bare message has signatureCount 0, so the header's required count sets the base. With
        // one signature, limit 200,000 and price 1,000: base 5,000, priority (200,000,000 +
        // 999,999) / 1,000,000 = 200, fee 5,200.
        val base = LAMPORTS_PER_SIGNATURE * maxOf(layout.signatureCount, layout.requiredSignatures)
        EstimatedFee(base + priority, base, priority, limit, unitPrice)
    }

    fun parse(transactionBase58: String): Result<SolanaParsedTxData> = runCatching {
        val layout = read(Base58.decode(transactionBase58))
        // Each entry keeps its instruction's position, which is the index buildWithNewAmount
        // expects.
        SolanaParsedTxData(layout.instructions.mapIndexed { index, ix -> parseInstruction(layout, ix, index) })
    }

    fun parseSwap(transactionBase58: String, rpcUrl: String?, userAddress: String?): Result<SolanaSwapParsedData> =
        SolanaSwapTxParser.parse(transactionBase58)

    /**
     * Writes newAmount into instruction instructionIndex (a System or SPL transfer/approve). The
     * old signatures no longer match, so they are zeroed.
     */
    fun buildWithNewAmount(transactionBase58: String, instructionIndex: Int, newAmount: Long): Result<String> = runCatching {
        val bytes = Base58.decode(transactionBase58)
        val layout = read(bytes)
        val ix = layout.instructions.getOrNull(instructionIndex)
            ?: throw IllegalArgumentException("instruction $instructionIndex not found")
        val amountOffset = when (layout.program(ix)) {
            // A System transfer has tag 2 as a little-endian u32 and lamports at byte 4; SPL
            // transfer (3), approve (4) and transferChecked (12) hold the amount at byte 1.
            SYSTEM_PROGRAM -> if (readLE(ix.data, 0, 4).toInt() == 2) 4 else -1
            SPL_TOKEN_PROGRAM, TokenPrograms.TOKEN_2022_PROGRAM_ID ->
                if (ix.data.isNotEmpty() && ix.data[0].toInt() in listOf(3, 4, 12)) 1 else -1
            else -> -1
        }
        // Any other instruction, or data too short for an 8-byte amount, fails the Result.
        if (amountOffset < 0 || ix.data.size < amountOffset + 8) throw IllegalArgumentException("instruction has no amount")
        val out = bytes.copyOf()
        // Writes a little-endian u64 into the copy; the decoded input array is left as it was.
        for (i in 0 until 8) out[ix.dataOffset + amountOffset + i] = (newAmount ushr (8 * i)).toByte()
        val sigStart = compactU16(out, 0)[1]
        // Signatures follow their compact count; for a bare message signatureCount is 0 and
        // nothing is zeroed.
        for (i in sigStart until sigStart + layout.signatureCount * 64) out[i] = 0
        Base58.encode(out)
    }

    private fun parseInstruction(layout: Layout, ix: Instruction, index: Int): SolanaParsedInstruction {
        val program = layout.program(ix)
        val data = ix.data
        // Needs 12 bytes: the 4-byte tag and the 8-byte lamports.
        if (program == SYSTEM_PROGRAM && data.size >= 12 && readLE(data, 0, 4).toInt() == 2) {
            return SolanaParsedInstruction(
                SolanaParsedInstruction.PROGRAM_SYSTEM, SolanaParsedInstruction.TYPE_TRANSFER, readLE(data, 4, 8),
                9, index, layout.account(ix, 0), layout.account(ix, 1), null, program, layout.account(ix, 0)
            )
        }
        // Token-2022 is read the same way; 9 bytes hold the tag and the amount.
        if ((program == SPL_TOKEN_PROGRAM || program == TokenPrograms.TOKEN_2022_PROGRAM_ID) && data.size >= 9) {
            when (data[0].toInt()) {
                // transfer: source, destination, owner
                3 -> return SolanaParsedInstruction(
                    SolanaParsedInstruction.PROGRAM_SPL_TOKEN, SolanaParsedInstruction.TYPE_TRANSFER, readLE(data, 1, 8),
                    null, index, layout.account(ix, 2), layout.account(ix, 1), null, program, layout.account(ix, 0)
                )
                // approve: source, delegate, owner
                4 -> return SolanaParsedInstruction(
                    SolanaParsedInstruction.PROGRAM_SPL_TOKEN, SolanaParsedInstruction.TYPE_APPROVE, readLE(data, 1, 8),
                    null, index, layout.account(ix, 2), layout.account(ix, 1), null, program, layout.account(ix, 0)
                )
                // transferChecked: source, mint, destination, owner
                12 -> return SolanaParsedInstruction(
                    SolanaParsedInstruction.PROGRAM_SPL_TOKEN, SolanaParsedInstruction.TYPE_TRANSFER_CHECKED, readLE(data, 1, 8),
                    data.getOrNull(9)?.toInt()?.and(0xFF), index, layout.account(ix, 3), layout.account(ix, 2),
                    layout.account(ix, 1), program, layout.account(ix, 0)
                )
            }
        }
        // Other programs, other tags and data too short to read all end up here.
        return SolanaParsedInstruction(
            SolanaParsedInstruction.PROGRAM_UNKNOWN, SolanaParsedInstruction.TYPE_UNKNOWN,
            instructionIndex = index, programId = program
        )
    }

    private fun read(bytes: ByteArray): Layout {
        // A bare message starts with its header (or the 0x80 version byte); a signed transaction
        // starts with the compact count of its 64-byte signatures.
        return try {
            // Tried first as a bare message that must use every byte; any bounds or length failure
            // sends it to the signed path.
            readMessage(bytes, 0, 0, exact = true)
        } catch (_: IllegalArgumentException) {
            val (count, len) = compactU16(bytes, 0).let { it[0] to it[1] }
            // The 64-byte signatures must all be present before the message after them is read.
            need(bytes, len, count * 64)
            readMessage(bytes, len + count * 64, count, exact = false)
        }
    }

    private fun readMessage(bytes: ByteArray, start: Int, signatureCount: Int, exact: Boolean): Layout {
        var offset = start
        need(bytes, offset, 1)
        // A set high bit marks a versioned message; that byte is skipped and the header follows.
        val versioned = (bytes[offset].toInt() and 0x80) != 0
        if (versioned) offset++
        need(bytes, offset, 3)
        // Only the first header byte, the required signature count, is kept; the two read-only
        // counts are skipped.
        val required = bytes[offset].toInt() and 0xFF
        offset += 3
        val keys = mutableListOf<String>()
        val (keyCount, keyLen) = compactU16(bytes, offset).let { it[0] to it[1] }
        offset += keyLen
        repeat(keyCount) {
            need(bytes, offset, 32)
            keys.add(Base58.encode(bytes.copyOfRange(offset, offset + 32)))
            offset += 32
        }
        // The 32-byte recent blockhash is checked for length and skipped.
        need(bytes, offset, 32)
        offset += 32
        val (ixCount, ixLen) = compactU16(bytes, offset).let { it[0] to it[1] }
        offset += ixLen
        val instructions = mutableListOf<Instruction>()
        repeat(ixCount) {
            need(bytes, offset, 1)
            val programIdIndex = bytes[offset].toInt() and 0xFF
            offset++
            val (accCount, accLen) = compactU16(bytes, offset).let { it[0] to it[1] }
            offset += accLen
            need(bytes, offset, accCount)
            val accounts = (0 until accCount).map { bytes[offset + it].toInt() and 0xFF }
            offset += accCount
            val (dataLen, dataLenLen) = compactU16(bytes, offset).let { it[0] to it[1] }
            offset += dataLenLen
            need(bytes, offset, dataLen)
            instructions.add(Instruction(programIdIndex, accounts, bytes.copyOfRange(offset, offset + dataLen), offset))
            offset += dataLen
        }
        if (versioned) {
            // v0 lookup tables, each a 32-byte key plus writable and read-only index lists, are
            // only skipped to reach the end.
            val (tableCount, tableLen) = compactU16(bytes, offset).let { it[0] to it[1] }
            offset += tableLen
            repeat(tableCount) {
                need(bytes, offset, 32)
                offset += 32
                repeat(2) {
                    val (indexCount, indexLen) = compactU16(bytes, offset).let { it[0] to it[1] }
                    offset += indexLen
                    need(bytes, offset, indexCount)
                    offset += indexCount
                }
            }
        }
        // Only the bare-message attempt requires every byte to be used, and that is what tells the
        // two forms apart in read.
        if (exact && offset != bytes.size) throw IllegalArgumentException("trailing bytes after message")
        return Layout(bytes, signatureCount, required, keys, instructions)
    }

    private fun readLE(data: ByteArray, offset: Int, length: Int): BigInteger {
        need(data, offset, length)
        var value = BigInteger.ZERO
        // Unsigned, read from the highest byte down; bytes 10 27 with length 2 give 0x2710 =
        // 10000.
        for (i in length - 1 downTo 0) value = value.shiftLeft(8).or(BigInteger.valueOf((data[offset + i].toInt() and 0xFF).toLong()))
        return value
    }

    // Decoded value and bytes used.
    private fun compactU16(data: ByteArray, offset: Int): IntArray {
        var value = 0
        var shift = 0
        var index = offset
        while (index < data.size) {
            val b = data[index].toInt() and 0xFF
            // Seven bits per byte, lowest group first, and a clear high bit ends the value; bytes
            // 80 01 give 128, using 2 bytes.
            value = value or ((b and 0x7F) shl shift)
            index++
            if ((b and 0x80) == 0) return intArrayOf(value, index - offset)
            shift += 7
        }
        throw IllegalArgumentException("transaction too short at offset $offset")
    }

    private fun need(data: ByteArray, offset: Int, length: Int) {
        // The subtraction form avoids int overflow from offset + length, and the
        // IllegalArgumentException is what read's fallback catches.
        if (offset < 0 || length < 0 || offset > data.size || data.size - offset < length) {
            throw IllegalArgumentException("transaction too short")
        }
    }
}
