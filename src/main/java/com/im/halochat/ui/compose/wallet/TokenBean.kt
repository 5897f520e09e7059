/*
 * Token row data; prices, change, count and total are all Strings, with fluctuateState a separate
 * Boolean.
 */
package com.im.halochat.ui.compose.wallet

data class TokenBean(
    val icon: Any = "",
    val symbol: String = "",
    val currencyName: String,
    val currentValue: String, //当前价格
    val fluctuate: String,    //涨跌幅
    val fluctuateState: Boolean,
    val tokenNumber : String,   //token数量
    val tokenValue : String //总价
)
