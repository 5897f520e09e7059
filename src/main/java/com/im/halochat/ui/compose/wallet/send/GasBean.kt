package com.im.halochat.ui.compose.wallet.send

/**
 * Fees and delay are kept as strings; currency may be omitted.
 */
data class GasBean(
    val icon: Any,// 图标
    val name: String,// 名称
    val delayTime:String,//延迟时间
    val feeValue: String,//手续费
    val feeAmount:String,//手续费
    val currency:String = ""//货币单位
)
