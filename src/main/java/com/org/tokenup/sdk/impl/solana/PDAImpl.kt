/*
 * Builds an SPL Token TransferChecked instruction for the given token program. Its payload is 10
 * little-endian bytes: opcode, amount and decimals. The accounts go in the order source, mint,
 * destination, then the signing owner.
 */
package com.org.tokenup.sdk.impl.solana

import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.p2p.solanaj.core.AccountMeta
import org.p2p.solanaj.core.PublicKey
import org.p2p.solanaj.core.TransactionInstruction

// 构造 SPL Token 的 TransferChecked 指令
fun createTransferChecked(
    source: PublicKey,
    destination: PublicKey,
    mint: PublicKey,
    owner: PublicKey,
    amount: Long,
    decimals: Byte,
    tokenProgramId: PublicKey
): TransactionInstruction {
    // 构造数据
    val dataBuffer = ByteBuffer.allocate(1 + 8 + 1).order(ByteOrder.LITTLE_ENDIAN)
    dataBuffer.put(12.toByte()) //转账操作码
    // The amount is in raw base units, e.g. 1.5 tokens with 6 decimals is passed as 1500000.
    dataBuffer.putLong(amount)
    dataBuffer.put(decimals)

    val data = dataBuffer.array()

    val keys = listOf(
        AccountMeta(source, false, true),
        AccountMeta(mint, false, false),
        AccountMeta(destination, false, true),
        AccountMeta(owner, true, false),
    )

    return TransactionInstruction(tokenProgramId, keys, data)
}
