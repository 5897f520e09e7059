package com.org.tokenup.sdk.impl.ethereum

import com.org.tokenup.sdk.bean.EvmParsedTxData
import java.math.BigInteger
import java.util.Locale
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.utils.Numeric

/**
 * EVM 交易 data 字段的 ERC20 ABI 解析器
 *
 * 识别 transfer / transferFrom / approve 调用，提取选择器对应的操作类型与关键参数。
 *
 * 选择器来源（ERC20 标准）：
 *  - 0xa9059cbb : transfer(address,uint256)
 *  - 0x23b872dd : transferFrom(address,address,uint256)
 *  - 0x095ea7b3 : approve(address,uint256)
 */
internal object EvmTxDataParser {

    private const val SELECTOR_TRANSFER = "a9059cbb"
    private const val SELECTOR_TRANSFER_FROM = "23b872dd"
    private const val SELECTOR_APPROVE = "095ea7b3"

    private const val WORD_HEX_LEN = 64

    /**
     * 解析 data 字段
     *
     * @param contractAddress EVM 交易 to 字段（合约地址），原样回填到结果
     * @param data EVM 交易 data 字段（hex，可含/不含 0x 前缀）
     * @return Result<EvmParsedTxData> 解析成功时返回 EvmParsedTxData：
     *  - 不足 selector 长度的 data 及非已知 selector：返回 operation="unknown"、仅回填 contractAddress 的默认 EvmParsedTxData
     *  - 已知 transfer/transferFrom/approve：返回对应 EvmParsedTxData，含解码出的参数；参数长度不足时返回 Result.failure
     */
    fun parse(contractAddress: String?, data: String): Result<EvmParsedTxData> {
        return try {
            val clean = Numeric.cleanHexPrefix(data)
            // Eight hex chars form the 4-byte selector. Shorter data, including an empty string,
            // is reported as "unknown" rather than as a failure.
            if (clean.length < 8) {
                return Result.success(
                    EvmParsedTxData(
                        type = "unknown",
                        contractAddress = contractAddress,
                    )
                )
            }

            // Lowercasing lets uppercase hex input match the lowercase selector constants.
            val selector = clean.substring(0, 8).lowercase(Locale.ROOT)
            val params = clean.substring(8)

            when (selector) {
                SELECTOR_TRANSFER_FROM -> parseTransferFrom(params, contractAddress)
                SELECTOR_TRANSFER -> parseTransfer(params, contractAddress)
                SELECTOR_APPROVE -> parseApprove(params, contractAddress)
                else -> Result.success(
                    EvmParsedTxData(
                        type = "unknown",
                        contractAddress = contractAddress,
                    )
                )
            }
        } catch (e: Exception) {
            // Substring or hex errors thrown by the helpers end up here, so parse never throws to
            // its caller.
            Result.failure(e)
        }
    }

    /**
     * 基于原 data 的 selector 重构新 data：
     *  - 0xa9059cbb (transfer): params[0]=to(address), params[1]=amount → 保留 to，替换 amount
     *  - 0x23b872dd (transferFrom): params[0]=from, params[1]=to, params[2]=amount → 保留 from/to，替换 amount
     *  - 0x095ea7b3 (approve): params[0]=spender, params[1]=amount → 保留 spender，替换 amount
     *
     * 其它 selector 无法安全重构，统一返回 Result.failure。
     *
     * @param data 原始 data（hex，可含/不含 0x）
     * @param newAmount 新的代币数量（最小精度单位）
     * @return Result<String> 新 data（带 0x 前缀）；非 ERC20 或参数解码失败时返回 Result.failure
     */
    fun buildWithNewAmount(data: String, newAmount: BigInteger): Result<String> {
        return try {
            val clean = Numeric.cleanHexPrefix(data)
            // Unlike parse, data too short for a selector is a failure here, because there is
            // nothing to rebuild.
            require(clean.length >= 8) { "data too short to identify selector" }

            val selector = clean.substring(0, 8).lowercase(Locale.ROOT)
            val params = clean.substring(8)

            val newData = when (selector) {
                SELECTOR_TRANSFER_FROM -> {
                    // There is no length check before extracting. Truncated params throw inside
                    // extractAddress and become Result.failure below.
                    val from = extractAddress(params, 0)
                    val to = extractAddress(params, 1)
                    val func = Function(
                        "transferFrom",
                        listOf(Address(from), Address(to), Uint256(newAmount)),
                        emptyList()
                    )
                    // The data is re-encoded from the signature, so any bytes after the expected
                    // words in the original data are not carried over. The recomputed selector
                    // equals the one matched.
                    FunctionEncoder.encode(func)
                }
                SELECTOR_TRANSFER -> {
                    val to = extractAddress(params, 0)
                    val func = Function(
                        "transfer",
                        listOf(Address(to), Uint256(newAmount)),
                        emptyList()
                    )
                    FunctionEncoder.encode(func)
                }
                SELECTOR_APPROVE -> {
                    val spender = extractAddress(params, 0)
                    val func = Function(
                        "approve",
                        listOf(Address(spender), Uint256(newAmount)),
                        emptyList()
                    )
                    FunctionEncoder.encode(func)
                }
                else -> throw IllegalArgumentException(
                    "Unsupported selector: 0x$selector, cannot build new data"
                )
            }
            // FunctionEncoder output already carries the 0x prefix.
            Result.success(newData)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 拼装 ERC20 approve(address spender, uint256 amount) 的 data 字段。
     *
     * @param spender 授权 spender 地址
     * @param amount 授权数量（最小精度单位）
     * @return data hex 字符串（带 0x 前缀）
     */
    fun buildApproveData(spender: String, amount: BigInteger): String {
        // There is no try here, so an invalid spender or an amount that does not fit uint256
        // throws straight to the caller.
        val func = Function(
            "approve",
            listOf(Address(spender), Uint256(amount)),
            emptyList()
        )
        return FunctionEncoder.encode(func)
    }

    /**
     * 拼装 ERC20 transfer(address to, uint256 amount) 的 data 字段。
     *
     * @param to 收款地址
     * @param amount 转账数量（最小精度单位）
     * @return data hex 字符串（带 0x 前缀）
     */
    fun buildTransferData(to: String, amount: BigInteger): String {
        val func = Function(
            "transfer",
            listOf(Address(to), Uint256(amount)),
            emptyList()
        )
        return FunctionEncoder.encode(func)
    }

    /**
     * 拼装 ERC20 transferFrom(address from, address to, uint256 amount) 的 data 字段。
     *
     * @param from 出款授权者地址
     * @param to 收款地址
     * @param amount 转账数量
     * @return data hex 字符串（带 0x 前缀）
     */
    fun buildTransferFromData(from: String, to: String, amount: BigInteger): String {
        val func = Function(
            "transferFrom",
            listOf(Address(from), Address(to), Uint256(amount)),
            emptyList()
        )
        return FunctionEncoder.encode(func)
    }

    private fun parseApprove(params: String, contractAddress: String?): Result<EvmParsedTxData> {
        // Two words take 128 hex chars. With data "0xa9059cbb" plus 128 hex chars, clean has 136
        // chars and params has 128. Extra trailing chars are ignored.
        if (params.length < WORD_HEX_LEN * 2) {
            return Result.failure(IllegalArgumentException("approve data too short"))
        }
        val spender = extractAddress(params, 0)
        val amount = extractUint256(params, 1)
        return Result.success(
            EvmParsedTxData(
                type = "approve",
                amount = amount,
                spender = spender,
                contractAddress = contractAddress,
            )
        )
    }

    private fun parseTransfer(params: String, contractAddress: String?): Result<EvmParsedTxData> {
        if (params.length < WORD_HEX_LEN * 2) {
            return Result.failure(IllegalArgumentException("transfer data too short"))
        }
        val to = extractAddress(params, 0)
        val amount = extractUint256(params, 1)
        return Result.success(
            EvmParsedTxData(
                type = "transfer",
                amount = amount,
                to = to,
                contractAddress = contractAddress,
            )
        )
    }

    private fun parseTransferFrom(params: String, contractAddress: String?): Result<EvmParsedTxData> {
        // Three words (from, to, amount) need 192 hex chars.
        if (params.length < WORD_HEX_LEN * 3) {
            return Result.failure(IllegalArgumentException("transferFrom data too short"))
        }
        val from = extractAddress(params, 0)
        val to = extractAddress(params, 1)
        val amount = extractUint256(params, 2)
        return Result.success(
            EvmParsedTxData(
                type = "transferFrom",
                amount = amount,
                to = to,
                from = from,
                contractAddress = contractAddress,
            )
        )
    }

    /**
     * Each ABI word is 64 hex chars (32 bytes) with the 20-byte address right-aligned, so the
     * first 24 chars are dropped unchecked. A params string shorter than (wordIndex + 1) * 64
     * makes substring throw.
     */
    private fun extractAddress(params: String, wordIndex: Int): String {
        val start = wordIndex * WORD_HEX_LEN
        val word = params.substring(start, start + WORD_HEX_LEN)
        val address = word.substring(24) // 取后 40 个 hex 字符（20 字节地址）
        return "0x$address"
    }

    /**
     * Non-hex characters make the BigInteger constructor throw NumberFormatException. Callers rely
     * on an outer try to turn that into a failure.
     */
    private fun extractUint256(params: String, wordIndex: Int): BigInteger {
        val start = wordIndex * WORD_HEX_LEN
        val word = params.substring(start, start + WORD_HEX_LEN)
        return BigInteger(word, 16)
    }

    /**
     * Swap calls (router swaps, universal router). With rpcUrl, each token is given its symbol and
     * decimals from the chain.
     */
    suspend fun parseSwap(
        data: String,
        contractAddress: String?,
        txValue: BigInteger?,
        rpcUrl: String?,
        userAddress: String?,
    ): Result<com.org.tokenup.sdk.bean.EvmSwapParsedData> {
        val parsed = EvmSwapTxParser.parse(contractAddress, data, txValue).getOrElse { return Result.failure(it) }
        if (rpcUrl.isNullOrBlank()) return Result.success(parsed)
        val tokens = parsed.tokens.map { item ->
            if (item.isNativeETH || item.symbol != null) return@map item
            val meta = com.org.tokenup.sdk.getTokenMetaData(
                com.org.tokenup.sdk.bean.BlockchainType.EVM, item.tokenAddress, userAddress ?: "", rpcUrl
            ).getOrNull() ?: return@map item
            item.copy(symbol = meta.symbol, decimals = meta.decimals)
        }
        return Result.success(parsed.copy(tokens = tokens))
    }
}
