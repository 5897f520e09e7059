/*
 * Reads an owner's token balance by deriving the associated token account address and fetching
 * that account over RPC. The token program id is either passed in or read as the mint account's
 * owner. Decimals are either passed in or read from the mint account's data. The account data is
 * decoded from Base64, and its little-endian amount is shifted by the decimals into a plain
 * decimal string. A missing account or unparsable data yields a zero balance.
 */
package com.org.tokenup.sdk.impl.solana

import com.org.tokenup.sdk.bean.BalanceInfo

import java.math.BigDecimal
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64

import org.p2p.solanaj.core.PublicKey
import org.p2p.solanaj.rpc.RpcClient

object SolanaBalanceHelper {

    /**
     * 综合的 Solana 余额获取方法
     * 策略：直接计算 ATA 地址并查询
     *
     * @param client RpcClient 实例
     * @param owner 持有者公钥
     * @param mint Token 的 Mint 公钥
     * @param decimal Token 的小数位（-1 表示未提供）
     * @param tokenProgramId 指定使用的 Token Program ID（为 null 时通过 RPC 查询）
     */
    fun getTokenBalanceByDerivingAta(
        client: RpcClient,
        owner: PublicKey,
        mint: PublicKey,
        decimal: Int = -1,  // 默认 -1 表示未提供
        tokenProgramId: PublicKey? = null // 允许外部传入 Program ID
    ): BalanceInfo {
        // ----------- 1. 使用传入的 Program ID，或通过 RPC 查询 Mint 的 owner -----------
        val finalTokenProgramId: PublicKey = if (tokenProgramId != null) {
            tokenProgramId
        } else {
            val accountInfo = client.api.getAccountInfo(mint)
            // If the mint lookup gives no owner, the Token-2022 program id is used as the program
            // id.
            val programId = accountInfo?.value?.owner ?: TokenPrograms.TOKEN_2022_PROGRAM_ID
            PublicKey(programId)
        }

        println("DEBUG [getTokenBalanceByDerivingAta]: 获取正确的 Token Program ID: $finalTokenProgramId")

        // ----------- 2. 用正确的 Program ID 推导 ATA -----------
        val ataResult = PublicKey.findProgramAddress(
            listOf(
                owner.toByteArray(),
                finalTokenProgramId.toByteArray(),
                mint.toByteArray()
            ),
            TokenPrograms.WK_ASSOCIATED_TOKEN_PROGRAM_ID
        )

        println("DEBUG [getSolanaBalance]: 推导 ATA - 手动推导ATA结果: ${ataResult.address}")

        // ----------- 3. 直接查询 ATA 余额 -----------
        val ataInfo = client.api.getAccountInfo(ataResult.address)

        println("DEBUG [getSolanaBalance]: 获取ata结果: $ataInfo")

        // ATA 不存在 → 返回 0
        if (ataInfo.value == null) {
            // Zero with decimals 0 is returned here, before the mint is read, since there is no
            // account data to parse.
            return BalanceInfo("0", "", 0)
        }

        println("ataInfo.value.data:${ataInfo.value}")
        // ----------- 4. 确定小数位 -----------
        var actualDecimal = decimal

        // A value of -1 means decimals were not passed. The mint's data is then fetched and byte
        // 44 is read, or 0 is used if the data list is missing or empty.
        if (actualDecimal == -1) {
            val dataObj = client.api.getAccountInfo(mint)?.value?.data as? List<*>
            actualDecimal =
                if (dataObj != null && dataObj.isNotEmpty()) parseMintDecimals(dataObj[0] as String)
                else 0
        }

        // ----------- 5. 解析余额 -----------
        val result = ataInfo.value?.data.let {
            parseBase64TokenData(it, null, null, actualDecimal)
        }

        return result ?: BalanceInfo("0", "", 0)
    }



    /**
     * 解析 Base64 编码的 Token 数据
     * @param decimals 用于计算金额的单位偏移量
     */
    private fun parseBase64TokenData(dataObj: Any?, client: RpcClient?, mint: PublicKey?, decimals: Int): BalanceInfo? {
        try {
            val dataList = dataObj as? List<*>?: return null
            if (dataList.isEmpty()) return null
            val base64String = dataList[0] as String
            val decoded = Base64.getDecoder().decode(base64String)
            // The amount sits at bytes 64 to 71 of a token account, after the 32-byte mint and the
            // 32-byte owner, so shorter data is rejected.
            if (decoded.size < 72) return null
            val amountBytes = decoded.sliceArray(64..71)
            // The eight bytes are read little-endian, e.g. 40 42 0F 00 00 00 00 00 gives 1000000.
            val amount = BigInteger.valueOf(ByteBuffer.wrap(amountBytes).order(ByteOrder.LITTLE_ENDIAN).long)
            val formattedAmount = formatAmount(amount, decimals)
            return BalanceInfo(formattedAmount, "", decimals)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 从 Base64 数据中解析 decimals（偏移量 44）
     */
    private fun parseMintDecimals(base64String: String): Int {
        return try {
            val decoded = Base64.getDecoder().decode(base64String)
            // Decimals is the single byte at offset 44 of the mint data, read unsigned; data that
            // is too short or cannot be decoded gives 0.
            if (decoded.size > 44) {
                (decoded[44].toInt() and 0xFF)
            } else 0
        } catch (e: Exception) { 0 }
    }

    /**
     * 将大整数金额按小数位格式化为字符串
     */
    private fun formatAmount(amount: BigInteger, decimals: Int): String {
        // For example, amount 1500000 with decimals 6 moves to 1.500000, strips to 1.5 and prints
        // without exponent notation.
        return BigDecimal(amount).movePointLeft(decimals).stripTrailingZeros().toPlainString()
    }
}
