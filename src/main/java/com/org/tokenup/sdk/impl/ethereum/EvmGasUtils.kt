package com.org.tokenup.sdk.impl.ethereum

import android.util.Log
import com.org.tokenup.sdk.bean.FeeData
import com.org.tokenup.sdk.bean.GasItem
import com.org.tokenup.sdk.bean.GasLevel1559
import com.org.tokenup.sdk.bean.GasResult
import com.org.tokenup.sdk.bean.Suggestion
import java.math.BigDecimal
import java.math.BigInteger
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.Type
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction
import org.web3j.protocol.http.HttpService
import org.web3j.utils.Numeric

/**
 * EVM Gas 相关工具类，统一处理 Gas 费估算、价格补偿、EIP-1559 计算等
 *
 * 推荐优先使用 [requestGasV2]，它不需要传入 contract 参数，逻辑更简洁
 */
object EvmGasUtils {
    /**
     * 获取链上当前推荐的 gas 相关参数（EIP-1559）
     * @param rpcUrl 节点 RPC
     * @return FeeData 或 null
     */
    fun getFeeData(rpcUrl: String): FeeData? {
        // A new client is built per call and shut down in the finally block, which also runs on
        // the early returns inside try.
        val web3j = Web3j.build(HttpService(rpcUrl))
        return try {
            val blkResp = web3j.ethGetBlockByNumber(
                DefaultBlockParameterName.LATEST, false
            ).send()
            if (blkResp.hasError()) return null
            val blk = blkResp.block ?: return null
            val gasPriceResponse = web3j.ethGasPrice().send()
            if (gasPriceResponse.hasError()) return null
            println("gasPriceResponse:$gasPriceResponse")
            val gasPrice = gasPriceResponse.gasPrice.toString()
            println("gasPriceResponse gasPrice:$gasPrice")
            // This is null when the latest block has no base fee. Then both EIP-1559 fields stay
            // null and only gasPrice is filled.
            val lastBaseFeePerGas = blk.baseFeePerGas?.toString()
            println("gasPriceResponse lastBaseFeePerGas:$lastBaseFeePerGas")
            val maxPriorityFeePerGas: String?
            val maxFeePerGas: String?
            if (lastBaseFeePerGas != null) {
                val gasBig = BigInteger(gasPrice)
                val baseFeeBig = BigInteger(lastBaseFeePerGas)
                // The tip is the amount gasPrice exceeds the base fee, plus 10%, with integer
                // division. For example, gasPrice 30 gwei and base fee 20 gwei give (10 × 110) /
                // 100 = 11 gwei. If gasPrice is not above the base fee, a fixed 1.5 gwei tip is
                // used instead.
                maxPriorityFeePerGas = if (gasBig > baseFeeBig) {
                    gasBig.subtract(baseFeeBig)
                        .multiply(BigInteger.valueOf(110))
                        .divide(BigInteger.valueOf(100))
                        .toString()
                } else {
                    "1500000000" // 1.5 gwei
                }
                println("gasPriceResponse maxPriorityFeePerGas:$maxPriorityFeePerGas")
                // The max fee is twice the base fee plus the tip. For example, 2 × 20 + 11 = 51
                // gwei.
                maxFeePerGas = baseFeeBig.multiply(BigInteger.valueOf(2))
                    .add(BigInteger(maxPriorityFeePerGas))
                    .toString()
                println("gasPriceResponse baseFeeBig:$baseFeeBig maxFeePerGas：$maxFeePerGas")
            } else {
                maxPriorityFeePerGas = null
                maxFeePerGas = null
            }
            FeeData(
                lastBaseFeePerGas = lastBaseFeePerGas,
                maxFeePerGas = maxFeePerGas,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                gasPrice = gasPrice
            )
        } catch (e: Exception) {
            // Any failure, including RPC, network or number parsing errors, yields null. Callers
            // then use their default FeeData.
            null
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * 根据 FeeData 生成 EIP-1559 三档 gas 推荐
     * @param feeData 链上推荐的 FeeData
     * @return GasLevel1559，包含三档补偿
     */
    private fun getGasLevel1559(feeData: FeeData): GasLevel1559? {
        return runCatching {
            // The 1 gwei base fee and 2 gwei tip defaults apply only when those fields are null.
            val baseFee = BigInteger(feeData.lastBaseFeePerGas ?: "1000000000")
            val tip = BigInteger(feeData.maxPriorityFeePerGas ?: "2000000000")
            val mediumTip = tip
            // Low tip is 90% and high tip is 120% of the tip, truncated. With an 11 gwei tip this
            // gives 9.9 and 13.2 gwei.
            val lowTip = tip.multiply(BigInteger("9")).divide(BigInteger("10"))
            val highTip = tip.multiply(BigInteger("12")).divide(BigInteger("10"))
            // Each tier's tip is added on top of maxFeePerGas. With 51 gwei this gives medium 62,
            // low 60.9 and high 64.2 gwei. When maxFeePerGas is null, the tip is added to gasPrice
            // instead.
            val maxFeeBase = BigInteger(feeData.maxFeePerGas ?: feeData.gasPrice ?: "0")
            val mediumMaxFee = maxFeeBase.add(mediumTip)
            val lowMaxFee = maxFeeBase.add(lowTip)
            val highMaxFee = maxFeeBase.add(highTip)
            val low = Suggestion(
                suggestedMaxFeePerGas = lowMaxFee.toString(),
                suggestedMaxPriorityFeePerGas = lowTip.toString()
            )
            val medium = Suggestion(
                suggestedMaxFeePerGas = mediumMaxFee.toString(),
                suggestedMaxPriorityFeePerGas = mediumTip.toString()
            )
            val high = Suggestion(
                suggestedMaxFeePerGas = highMaxFee.toString(),
                suggestedMaxPriorityFeePerGas = highTip.toString()
            )
            // The result is null only if one of the strings fails to parse as a decimal integer.
            GasLevel1559(
                estimatedBaseFee = baseFee.toString(),
                baseFeeTrend = "medium",
                low = low,
                medium = medium,
                high = high
            )
        }.getOrNull()
    }

    /**
     * 构造 ERC20 transfer 方法 data
     * @param toAddress 收款地址
     * @param amount 转账数量（已按 decimals 放大）
     * @return 16 进制 data
     * @deprecated 请使用 EvmTxDataParser.buildTransferData
     */
    @Deprecated("Use EvmTxDataParser.buildTransferData", ReplaceWith("EvmTxDataParser.buildTransferData(toAddress, amount)"))
    private fun buildERC20TransferData(toAddress: String, amount: BigInteger): String {
        val function = Function(
            "transfer",
            listOf<Type<*>>(Address(toAddress), Uint256(amount)),
            emptyList<TypeReference<*>>()
        )
        return FunctionEncoder.encode(function)
    }

    /**
     * 估算交易 gas limit
     * @param rpcUrl 节点 rpc
     * @param from 发起方
     * @param to 接收方
     * @param value ETH 金额（可选）
     * @param data 交易数据（可选，原生币转账 data="0x"）
     * @param contact 合约地址（可选，ERC20转账）。如果传入，value为无decimals的数量
     * @return 预估 gas 量
     * @deprecated 请使用 estimateGasLimitV2
     */
    @Deprecated("Use estimateGasLimitV2")
    private fun estimateGasLimit(
        rpcUrl: String,
        from: String?,
        to: String? = null,
        value: String? = null,
        data: String? = null,
        contact: String? = null
    ): BigInteger? {
        val web3j = Web3j.build(HttpService(rpcUrl))
        return try {
            val (finalTo, finalValue, finalData) = if (!contact.isNullOrEmpty()) {
                // ERC20 Transfer 估算 gas
                if (to == null || value == null) return null
                // The value is taken as a human-readable amount and scaled by the token's
                // decimals. For example, "1.5" with 6 decimals becomes 1500000. Digits beyond the
                // decimals are dropped by toBigInteger.
                val decimals = Utils.getERC20Decimals(web3j, contact, from)
                val valueBig = BigDecimal(value)
                val multiplier = BigDecimal.TEN.pow(decimals)
                val scaledAmount = valueBig.multiply(multiplier).toBigInteger()
                val encoded = buildERC20TransferData(to, scaledAmount)
                // For a token transfer, the call goes to the contract with zero native value, and
                // the recipient moves into the encoded data.
                Triple(contact, BigInteger.ZERO, encoded)
            } else {
                // 原生币 & 通用交易
                val valueBig = value?.let { Numeric.toBigInt(it) } ?: BigInteger.ZERO
                val inputData = data ?: "0x"
                Triple(to, valueBig, inputData)
            }
            val estimateResponse = web3j.ethEstimateGas(
                Transaction.createFunctionCallTransaction(
                    from,
                    BigInteger.ZERO,
                    null,  // gasPrice
                    null,  // gasLimit
                    finalTo,   // to
                    finalValue,    // value
                    finalData  // data
                )
            ).send()
            if (estimateResponse.hasError()) {
                println("estimateGasLimit error: ${estimateResponse.error.message}")
                return null
            }
            val estimatedGas = estimateResponse.amountUsed
            println("estimateResponse:$estimateResponse   estimateGasLimit: $estimatedGas")
            // The estimate is multiplied by 1.8 with integer division. For example, 21000 becomes
            // 37800.
            estimatedGas.multiply(BigInteger("18")).divide(BigInteger("10"))
        } catch (e: Exception) {
            println("estimateGasLimit catch error: ${e.message}")
            null
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * 估算交易 gas limit (V2)
     * 统一支持原生币转账和通用交易估算
     * @param rpcUrl 节点 rpc
     * @param from 发起方
     * @param to 接收方
     * @param value 原生币金额（hex string 或 decimal string），可选
     * @param data 交易数据（hex string），可选
     * @return 预估 gas 量
     */
    private fun estimateGasLimitV2(
        rpcUrl: String,
        from: String?,
        to: String?,
        value: String? = null,
        data: String? = null
    ): BigInteger? {
        val web3j = Web3j.build(HttpService(rpcUrl))
        return try {
            // An empty string, null or "0x0" means zero value. Any other string is parsed as hex
            // when it has a 0x/0X prefix and as decimal otherwise. A bare "0x" or a fractional
            // decimal throws and ends in the catch, returning null.
            val valueBig = if (!value.isNullOrEmpty() && value != "0x0") {
                if (value.startsWith("0x") || value.startsWith("0X")) {
                    BigInteger(value.substring(2), 16)
                } else {
                    BigInteger(value)
                }
            } else {
                BigInteger.ZERO
            }
            val inputData = data ?: "0x"
            
            val estimateResponse = web3j.ethEstimateGas(
                Transaction.createFunctionCallTransaction(
                    from,
                    BigInteger.ZERO,
                    null,  // gasPrice
                    null,  // gasLimit
                    to,    // to
                    valueBig,    // value
                    inputData  // data
                )
            ).send()

            // Reverts and node errors come back here as an error response rather than an
            // exception.
            if (estimateResponse.hasError()) {
                Log.e("EthereumSdk", "estimateGasLimitV2 error: ${estimateResponse.error.message}")
                // 返回 null 让调用方处理
                return null
            }
            
            val estimatedGas = estimateResponse.amountUsed
            println("estimateGasLimitV2: $estimatedGas")
            Log.e("EthereumSdk", "estimateGasLimitV2: $estimatedGas")
            // 乘以 1.8 作为安全系数
            estimatedGas.multiply(BigInteger("18")).divide(BigInteger("10"))
        } catch (e: Exception) {
            println("estimateGasLimitV2 catch error: ${e.message}")
            Log.e("EthereumSdk", "estimateGasLimitV2 catch error: ", e)
            null
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * [推荐] 获取优化后的 Gas 建议 (版本 2)
     * 内部统一使用 [estimateGasLimitV2] 进行估算，不再区分原生币和 ERC20
     * 
     * @param rpc rpc
     * @param from 发起方
     * @param to 接收方 (ERC20 传合约地址)
     * @param value ETH 转账金额 (hex string or decimal string). ERC20 通常为空或 0。
     * @param data 交易 Data (hex string). ERC20 需传入 transfer 编码后的 data.
     * @return GasResult 包含 Gas Limit 和三档费率建议
     */
    fun requestGasV2(
        rpc: String,
        from: String,
        to: String,
        value: String? = null,
        data: String? = null
    ): GasResult {
        // If estimation fails, the limit becomes 1, so each tier's maxGas equals its per-gas max
        // fee.
        Log.e("EthereumSdk", "requestGasV2: $rpc $from $to $value $data")
        // 估算 gas limit
        val gasLimit = estimateGasLimitV2(rpc, from, to, value, data)
            ?: BigInteger("1")

        // 获取链上建议
        val feeData = getFeeData(rpc)
        // There are two fallback levels. When fee data is unavailable, defaults with a null
        // maxFeePerGas are passed, giving max fees of 21.8, 22 and 22.4 gwei. The fixed table is used
        // only if getGasLevel1559 itself returns null.
        val gasLevel1559 = getGasLevel1559(feeData ?: FeeData(
            lastBaseFeePerGas = "1000000000",
            maxFeePerGas = null,
            maxPriorityFeePerGas = "2000000000",
            gasPrice = "20000000000"
        )) ?: GasLevel1559(
            low = Suggestion("2000000000", "1800000000"),
            medium = Suggestion("3000000000", "2000000000"),
            high = Suggestion("4000000000", "2400000000"),
            estimatedBaseFee = "1000000000",
            baseFeeTrend = "medium"
        )
        // 构建三档结果
        val levels = listOf("low", "medium", "high").map { level ->
            val suggestion = when (level) {
                "low" -> gasLevel1559.low
                "medium" -> gasLevel1559.medium
                "high" -> gasLevel1559.high
                else -> throw IllegalStateException("Unknown type")
            }
            val maxFeePerGas = BigInteger(suggestion.suggestedMaxFeePerGas)
            val maxPriorityFeePerGas = BigInteger(suggestion.suggestedMaxPriorityFeePerGas)
            // maxGas is the worst-case cost in wei, gas limit × max fee per gas. For example,
            // 37800 × 62 gwei.
            val maxGas = gasLimit.multiply(maxFeePerGas)
            GasItem(gasLimit, maxFeePerGas, maxPriorityFeePerGas, maxGas)
        }
        // 解析三档
        val l1 = levels[0]
        // Indices follow the order of the low, medium, high list above.
        val l2 = levels[1]
        val l3 = levels[2]
        // estimatedBaseFee is the block base fee, or the 1 gwei default. It is not derived from
        // the tiers.
        val estimateBaseFee = BigInteger(gasLevel1559.estimatedBaseFee)

        // 返回结果
        return GasResult(l1, l2, l3, estimateBaseFee)
    }

    /**
     * 获取智能优化后的 Gas 建议 (版本 1)
     *
     * @deprecated 推荐使用 [requestGasV2]，逻辑统一，无需手动处理 ERC20 decimals 转换
     */
    @Deprecated("Use requestGasV2", ReplaceWith("requestGasV2(rpc, from, to, value, data)"))
    fun requestGas(
        rpc: String,
        from: String,
        to: String? = null,
        value: String? = null,
        input: String? = null,
        data: String? = null,
        contact: String? = null
    ): GasResult {
        // 估算 gas limit
        val gasLimit =
            estimateGasLimit(rpc, from, to, value, data ?: input, contact) ?: BigInteger("21000")
        // 获取链上建议
        val feeData = getFeeData(rpc)
        // This uses the same fallback chain as requestGasV2, but a failed estimate falls back to a
        // 21000 gas limit instead of 1.
        val gasLevel1559: GasLevel1559 = getGasLevel1559(
            feeData ?: FeeData(
                lastBaseFeePerGas = "1000000000",
                maxFeePerGas = null,
                maxPriorityFeePerGas = "2000000000",
                gasPrice = "20000000000"
            )
        ) ?: GasLevel1559(
            low = Suggestion("2000000000", "1800000000"),
            medium = Suggestion("3000000000", "2000000000"),
            high = Suggestion("4000000000", "2400000000"),
            estimatedBaseFee = "1000000000",
            baseFeeTrend = "medium"
        )
        // 构建三档结果
        val levels = listOf("low", "medium", "high").map { level ->
            val suggestion = when (level) {
                "low" -> gasLevel1559.low
                "medium" -> gasLevel1559.medium
                "high" -> gasLevel1559.high
                else -> throw IllegalStateException("Unknown type")
            }
            val maxFeePerGas = BigInteger(suggestion.suggestedMaxFeePerGas)
            val maxPriorityFeePerGas = BigInteger(suggestion.suggestedMaxPriorityFeePerGas)
            val maxGas = gasLimit.multiply(maxFeePerGas)
            GasItem(gasLimit, maxFeePerGas, maxPriorityFeePerGas, maxGas)
        }
        // 解析三档
        val l1 = levels[0]
        val l2 = levels[1]
        val l3 = levels[2]
        val estimateBaseFee = BigInteger(gasLevel1559.estimatedBaseFee)
        // 返回结果
        return GasResult(l1, l2, l3, estimateBaseFee)
    }
}
