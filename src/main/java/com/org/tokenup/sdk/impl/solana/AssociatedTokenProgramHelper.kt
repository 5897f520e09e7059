package com.org.tokenup.sdk.impl.solana

import org.p2p.solanaj.core.AccountMeta
import org.p2p.solanaj.core.PublicKey
import org.p2p.solanaj.core.TransactionInstruction
import org.p2p.solanaj.programs.SystemProgram

object AssociatedTokenProgramHelper {

    /**
     * 创建 createIdempotent 指令。
     * @param payer  付费账户（需签名）
     * @param owner  ATA 所有者（持有者）
     * @param mint   Mint 地址
     * @param tokenProgramId SPL Token Program ID（TOKEN_PROGRAM_ID / TOKEN_2022_PROGRAM_ID）
     * @param ataProgramId Associated Token Program ID
     * @return TransactionInstruction
     */
    fun createIdempotent(
        payer: PublicKey,
        owner: PublicKey,              // 直接传 PublicKey，而不是地址字符串
        mint: PublicKey,
        tokenProgramId: PublicKey, //  PublicKey
        ataProgramId: PublicKey = TokenPrograms.SOL_SPL_ASSOCIATED_TOKEN_ACCOUNT_PROGRAM_ID //默认solana ATA
    ): TransactionInstruction {


            // ATA 地址
        val ata = PublicKey.findProgramAddress(
            listOf(
                owner.toByteArray(),
                tokenProgramId.toByteArray(),
                mint.toByteArray()
            ),
            ataProgramId
        ).address

        // The Associated Token program reads these accounts by position: payer, ATA, owner, mint,
        // System Program, token program. Reordering them breaks the instruction.
        val accounts = mutableListOf<AccountMeta>()
        accounts.add(AccountMeta(payer, true, true))          // 付费方，签名+可写
        accounts.add(AccountMeta(ata, false, true))           // 待创建 ATA，可写
        accounts.add(AccountMeta(owner, false, false))      // 持有该 ATA 的地址
        accounts.add(AccountMeta(mint, false, false))         // Mint
        accounts.add(AccountMeta(SystemProgram.PROGRAM_ID, false, false))
        accounts.add(AccountMeta(tokenProgramId, false, false))

        // discriminator: 1 = CreateIdempotent
        val data = byteArrayOf(1)

        // CreateIdempotent does not fail if the ATA already exists. The ATA is derived with
        // tokenProgramId, so passing the wrong token program gives a different address.
        return TransactionInstruction(ataProgramId, accounts, data)
    }
}
