/*
 * Produces EIP-1559 style gas quotes for an EVM transaction over a JSON-RPC endpoint. requestGas
 * is the entry point. It estimates a gas limit for either a native transfer or an ERC-20 transfer,
 * reads the latest block's base fee and the node's gas price, and turns them into low, medium and
 * high fee tiers. It then prices each tier as gas limit times max fee. Each helper returns null on
 * failure, and requestGas replaces each null with fixed defaults instead of failing. Each
 * networked helper builds its own Web3j client and shuts it down before returning.
 */
package com.org.tokenup.sdk.ethereum

import com.org.tokenup.sdk.bean.FeeData
import com.org.tokenup.sdk.bean.GasItem
import com.org.tokenup.sdk.bean.GasLevel1559
import com.org.tokenup.sdk.bean.GasResult
import com.org.tokenup.sdk.bean.Suggestion
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction
import org.web3j.protocol.http.HttpService
import org.web3j.utils.Numeric
import java.math.BigDecimal
import java.math.BigInteger

object EvmGasUtils {

    /**
     * Returns null if either RPC call reports an error or throws. Otherwise gasPrice is always
     * set, and the three 1559 fields are set only when the latest block carries a base fee. All
     * amounts are decimal wei strings.
     */
    fun getFeeData(rpcUrl: String): FeeData? {

        val web3j = Web3j.build(HttpService(rpcUrl))

        try {
            // Passing false asks for transaction hashes only, since the block is needed just for
            // baseFeePerGas.
            val blockResponse = web3j.ethGetBlockByNumber(DefaultBlockParameterName.LATEST, false).send()
            if (blockResponse.hasError()) {
                return null
            }
            val block = blockResponse.block ?: return null

            val gasPriceResponse = web3j.ethGasPrice().send()
            if(gasPriceResponse.hasError()){
                return null
            }
            println("gasPriceResponse:$gasPriceResponse")

            val gasPrice = gasPriceResponse.gasPrice.toString()

            println("gasPriceResponse gasPrice:$gasPrice")

            val lastBaseFeePerGas = block.baseFeePerGas?.toString()
            println("gasPriceResponse lastBaseFeePerGas:$lastBaseFeePerGas")

            var maxPriorityFeePerGas:String? = null
            var maxFeePerGas:String? = null

            // Worked example of the tip rule: a gasPrice of 30 gwei and a base fee of 20 gwei give
            // (30−20)×110/100 = 11 gwei. Integer division truncates any fraction of a wei.
            if(lastBaseFeePerGas!=null){

                val gasBig = BigInteger(gasPrice)
                val baseFeeBig = BigInteger(lastBaseFeePerGas)

                // 若 gasPrice > baseFee，就用差值的 110%，否则小费默认 1.5 gwei = 1500000000 wei
                if (gasBig > baseFeeBig) {
                    maxPriorityFeePerGas = gasBig.subtract(baseFeeBig)
                        .multiply(BigInteger.valueOf(110))
                        .divide(BigInteger.valueOf(100))
                        .toString()
                } else {
                    // 小费默认 1.5 gwei = 1500000000 wei
                    maxPriorityFeePerGas = "1500000000"
                }

                println("gasPriceResponse maxPriorityFeePerGas:$maxPriorityFeePerGas")

                // Doubling the base fee leaves room for it to rise before inclusion. With the
                // numbers above, 2×20 + 11 = 51 gwei.
                val newMaxFeePerGas = baseFeeBig
                    .multiply(BigInteger.valueOf(2))
                    .add(BigInteger(maxPriorityFeePerGas))

                maxFeePerGas = newMaxFeePerGas.toString()

                println("gasPriceResponse baseFeeBig:$baseFeeBig maxFeePerGas：$maxFeePerGas")
            }

            return FeeData(
                lastBaseFeePerGas = lastBaseFeePerGas,            // 可空
                maxFeePerGas = maxFeePerGas,              // 可空
                maxPriorityFeePerGas = maxPriorityFeePerGas,      // 可空
                gasPrice = gasPrice
            )
        } catch (e: Exception) {
            return null
        } finally {
            // Runs on every path, including the early null returns, so the per-call client is
            // always released.
            web3j.shutdown()
        }
    }

    /**
     * Derives three tiers from one FeeData: tips at 90%, 100% and 120% of the suggested tip, each
     * added to the same max fee. Any unparsable amount string makes it return null.
     */
    private fun getGasLevel1559(feeData: FeeData): GasLevel1559?{
        try {
            // These fallbacks apply only to null fields of FeeData; a non-null value is parsed as
            // decimal wei.
            val suggestedBaseFee = BigInteger(feeData.lastBaseFeePerGas ?: "1000000000")
            val suggestedMaxPriorityFeePerGas = BigInteger(feeData.maxPriorityFeePerGas ?: "2000000000")

            // Continuing the example, an 11 gwei tip gives low 9.9, medium 11 and high 13.2 gwei.
            // The max fees then become 60.9, 62 and 64.2 gwei.
            val lowSuggestedMaxPriorityFeePerGas = suggestedMaxPriorityFeePerGas
                .multiply(BigInteger("90"))
                .divide(BigInteger("100"))

            val mediumSuggestedMaxPriorityFeePerGas = suggestedMaxPriorityFeePerGas

            val highSuggestedMaxPriorityFeePerGas = suggestedMaxPriorityFeePerGas
                .multiply(BigInteger("120"))
                .divide(BigInteger("100"))

            // Each tier's max fee is feeData.maxFeePerGas plus that tier's tip. When maxFeePerGas
            // is null, gasPrice is used in its place.
            val lowSuggestion = Suggestion(
                suggestedMaxFeePerGas = (BigInteger(feeData.maxFeePerGas ?: feeData.gasPrice ?: "0"))
                    .add(lowSuggestedMaxPriorityFeePerGas)
                    .toString(),
                suggestedMaxPriorityFeePerGas = lowSuggestedMaxPriorityFeePerGas.toString()
            )
            val mediumSuggestion = Suggestion(
                suggestedMaxFeePerGas = (BigInteger(feeData.maxFeePerGas ?: feeData.gasPrice ?: "0"))
                    .add(mediumSuggestedMaxPriorityFeePerGas)
                    .toString(),
                suggestedMaxPriorityFeePerGas = mediumSuggestedMaxPriorityFeePerGas.toString()

            )

            val highSuggestion = Suggestion(
                suggestedMaxFeePerGas = (BigInteger(feeData.maxFeePerGas ?: feeData.gasPrice ?: "0"))
                    .add(highSuggestedMaxPriorityFeePerGas)
                    .toString(),
                suggestedMaxPriorityFeePerGas = highSuggestedMaxPriorityFeePerGas
                    .toString()
            )

            // networkCongestion is fixed at "medium" whatever the inputs, and estimatedBaseFee is
            // the block base fee or the 1 gwei fallback.
            val gasLevel1559 = GasLevel1559(
                estimatedBaseFee = suggestedBaseFee.toString(),
                networkCongestion = "medium",
                low = lowSuggestion,
                medium = mediumSuggestion,
                high = highSuggestion
            )

            return gasLevel1559

        }catch (err:Throwable){
            return null
        }
    }

    /**
     * ABI-encodes a call to transfer(address,uint256): a 4-byte selector, then the recipient and
     * the amount, each padded to 32 bytes. The output list can stay empty because the result is
     * never decoded here.
     */
    private fun buildERC20TransferData(toAddress: String, amount: BigInteger): String {
        val function = Function(
            /* name = */ "transfer",
            /* inputParameters = */
            listOf(
                Address(toAddress),
                Uint256(amount)
            ),
            /* outputParameters = */ emptyList<TypeReference<*>>()
        )
        return FunctionEncoder.encode(function)
    }

    /**
     * Returns the node's gas estimate scaled by 1.8, or null on any RPC error or exception. value
     * is read two ways: as a hex quantity for a native transfer, and as a decimal token amount
     * when contact names an ERC-20 contract.
     */
    private fun estimateGasLimit(rpc:String, from:String, to:String?=null, value:String?=null, data:String? = null, contact: String? = null):BigInteger?{
        val web3j = Web3j.build(HttpService(rpc))
        try {

            // The Triple holds the call's target, its native value in wei and its calldata, in
            // that order.
            val firstToNextValNextData = if(contact.isNullOrEmpty()){
                // EVM 主币
                val zValue = value?.let {
                    Numeric.toBigInt(it)
                } ?: BigInteger.ZERO
                Triple(
                    to,
                    zValue,
                    data?:"0x"
                )
            }else{
                // A token transfer needs both a recipient and an amount to encode, so a missing
                // one ends the estimate with null.
                if(to == null) return null
                if(value == null)return null
                // ERC20 代币
                val decimal = Utils.getERC20Decimals(web3j,contact, from)
                // Scales the human amount by the token's decimals; for example, "1.5" with 6
                // decimals gives 1500000. Digits beyond the token's decimals are dropped by
                // toBigInteger.
                val valueInUnits = BigDecimal(value).multiply(BigDecimal.TEN.pow(decimal)).toBigInteger()
                val encodedData = buildERC20TransferData(to, valueInUnits)
                // The call targets the token contract itself with zero native value; the recipient
                // appears only inside the calldata.
                Triple(
                    contact,
                    BigInteger.ZERO,
                    encodedData
                )
            }

            val ethEstimateGas = web3j.ethEstimateGas(
                Transaction.createFunctionCallTransaction(
                    from,
                    BigInteger.ZERO,
                    null,
                    null,
                    /* to = */ firstToNextValNextData.first,
                    /* value = */ firstToNextValNextData.second,
                    /* encodedFunction = */ firstToNextValNextData.third
                )
            ).send()

            if(ethEstimateGas.hasError()){
                println("estimateGasLimit error: "+ethEstimateGas.error.message)
                return null
            }

            val estimateGasLimit = ethEstimateGas.amountUsed
            println("estimateResponse:$ethEstimateGas   estimateGasLimit: $estimateGasLimit")

            // Adds an 80% margin: an estimate of 50000 becomes 50000×18/10 = 90000, with any
            // remainder truncated.
            return estimateGasLimit
                .multiply(BigInteger("18"))
                .divide(BigInteger("10"))

        }catch (err:Exception){
            println("estimateGasLimit catch error: "+err.message)
            return null
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * Combines the helpers into low, medium and high GasItems that share one gas limit and differ
     * only in fee values.
     */
    fun requestGas(rpc:String, from:String, to:String? = null, value:String? = null, input: String? = null, data:String? = null, contact: String? = null): GasResult {

        // data takes precedence over input. 21000, the gas of a plain value transfer, is used
        // whenever estimation returns null.
        val estimateGasLimit = estimateGasLimit(rpc, from, to, value, if(data!=null)data else input, contact) ?: BigInteger("21000")

        // With these defaults maxFeePerGas is null, so each tier's max fee is gasPrice plus its tip.
        val feeData = getFeeData(rpc) ?: FeeData(
            lastBaseFeePerGas = "1000000000",
            maxFeePerGas = null,
            maxPriorityFeePerGas = "2000000000",
            gasPrice = "20000000000"
        )

        // Used only when getGasLevel1559 fails. These tiers are fixed values and do not depend on
        // feeData.
        val gasLevel1559 = getGasLevel1559(feeData) ?: GasLevel1559(
            estimatedBaseFee = "1000000000",
            networkCongestion = "medium",
            low = Suggestion(
                suggestedMaxFeePerGas = "2000000000",
                suggestedMaxPriorityFeePerGas = "1800000000"
            ),
            medium = Suggestion(
                suggestedMaxFeePerGas = "3000000000",
                suggestedMaxPriorityFeePerGas = "2000000000"
            ),
            high = Suggestion(
                suggestedMaxFeePerGas = "4000000000",
                suggestedMaxPriorityFeePerGas = "2400000000"
            )
        )

        // map keeps this order, so list[0], list[1] and list[2] below are low, medium and high.
        val list = listOf(
            "low",
            "medium",
            "high"
        ).map {
            val gas = when(it){
                "low"->gasLevel1559.low
                "medium"->gasLevel1559.medium
                "high"->gasLevel1559.high
                else -> error("Unknown type")
            }

            val maxPriorityFeePerGas = gas.suggestedMaxPriorityFeePerGas
            val maxFeePerGas = gas.suggestedMaxFeePerGas

            val feeDataGasLimit = estimateGasLimit

            val maxFeePerGasBig = BigInteger(maxFeePerGas)
            val maxPriorityFeePerGasBig = BigInteger(maxPriorityFeePerGas)

            // fee is the tier's upper-bound cost in wei, gas limit × max fee. For example, 90000 ×
            // 62 gwei = 5,580,000 gwei.
            val fee = feeDataGasLimit.multiply(maxFeePerGasBig)

            GasItem(
                gasLimit = feeDataGasLimit,
                maxFeePerGas = maxFeePerGasBig,
                maxPriorityFeePerGas = maxPriorityFeePerGasBig,
                fee = fee
            )
        }

        // estimatedBaseFee comes from the chosen GasLevel1559, so it is the block's base fee, 1
        // gwei when none was read, or the hardcoded fallback.
        return GasResult(
            low = list[0],
            medium = list[1],
            high = list[2],
            estimatedBaseFee = BigInteger(gasLevel1559.estimatedBaseFee)
        )
    }
}
