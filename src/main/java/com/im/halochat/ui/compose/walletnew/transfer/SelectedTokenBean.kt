/*
 * Holds one chosen token: a single symbol and logo pair, plus mutable lists of chain, contract,
 * decimal, balance, address and price values.
 */
package com.im.halochat.ui.compose.walletnew.transfer

/**
 * As a data class, equality compares these lists by content, and copy is shallow, so copies share
 * the same lists.
 */
data class SelectedTokenBean(
    val chainLogo:String,//链logo
    val tokenSymbol:String,//币symbol
    val tokenLogo:String,//币logo
    val chanIdList: MutableList<Long>,
    val chainTypeList: MutableList<String>,
    val tipIdList: MutableList<Long>,
    val contractAddressList: MutableList<String>,
    val decimalList: MutableList<Int>,
    val balanceList: MutableList<String>,//余额
    val addressList: MutableList<String>,
    val priceList: MutableList<String>
)
