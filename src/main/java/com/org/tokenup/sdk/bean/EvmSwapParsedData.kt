/*
 * Holds one parsed EVM swap call: its kind, the tokens paid and received with their amount rules,
 * the token path, recipient, deadline and, optionally, the contract.
 */
package com.org.tokenup.sdk.bean

import java.math.BigInteger

/**
 * @param recipient path数组的接收地址
 * @param deadline 过期的时间戳
 * @param contractAddress 交易合约地址
 */
data class EvmSwapParsedData(
    val swapType: String,          // 当前交易函数大类型:普通的swap模式还是 uniswap模式
    val tokens: List<EvmSwapTokenItem>,
    val path: List<String>,
    val recipient: String,
    val deadline: BigInteger,
    val contractAddress: String? = null
) {
    /**
     * Candidate swapType strings; swapType is a plain String, so a value outside this set is not
     * rejected here.
     */
    companion object{
        const val TYPE_SWAP_EXACT_ETH_FOR_TOKENS = "swapExactETHForTokens"
        const val TYPE_SWAP_EXACT_TOKENS_FOR_ETH = "swapExactTokensForETH"
        const val TYPE_SWAP_EXACT_TOKENS_FOR_TOKENS = "swapExactTokensForTokens"
        const val TYPE_SWAP_TOKENS_FOR_EXACT_TOKENS = "swapTokensForExactTokens"
        const val TYPE_UNIVERSAL_ROUTER_EXECUTE = "universalRouterExecute"
    }
}
