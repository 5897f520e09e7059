package com.org.tokenup.sdk.bean

import java.math.BigInteger

/**
 * amountType 数量类型
 *  exact: 用户付多少
 *  min: 最小到账多少（防滑点扣款）
 *  max: 最多付多少（信任扣款上限）
 *
 * @param isNativeETH 是否是原生币
 */
data class EvmSwapTokenItem(
    val tokenAddress: String,
    val direction: String,        // pay / receive
    val amount: BigInteger?,      // 可能是用户付款、最小到账、最大扣款
    val amountType: String,      // "exact" / "min" / "max"
    val isNativeETH: Boolean,
    val symbol:String? = null,
    val decimals: Int? = null
){
    /**
     * Values for amountType and direction. Both fields are plain strings, so the type itself does
     * not limit them to these spellings.
     */
    companion object{
        const val AMOUNT_MAX = "max"
        const val AMOUNT_MIN = "min"
        const val AMOUNT_EXACT = "exact"
        const val DIRECTION_PAY = "pay"
        const val DIRECTION_RECEIVE = "receive"
    }
}
