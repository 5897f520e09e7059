package com.fenrovio.chat.wallet.sdk.model

import java.io.Serializable

/**
 * @param address 接收地址
 * @param amount 金额
 * @param isContract 是否是合约地址
 */
data class ToDetail(
    val address: String?,
    val amount: String?,
    val isContract: Boolean?,
    val voutIndex: String?
) : Serializable
