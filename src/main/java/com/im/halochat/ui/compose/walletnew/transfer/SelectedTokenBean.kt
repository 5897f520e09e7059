package com.im.halochat.ui.compose.walletnew.transfer

/**
 * Nothing here makes the list fields the same length, so check each list's size before indexing
 * it.
 */
data class SelectedTokenBean(
    val chainLogo:String,//链logo
    val tokenSymbol:String,//币symbol
    val tokenLogo:String,//币logo
    val chanIdList: List<Long>,
    val chainTypeList: List<String>,
    val tipIdList: List<Long>,
    val contractAddressList: List<String>,
    val decimalList: List<Int>,
    val balanceList: List<String>,//余额
    val addressList: List<String>,
    val priceList: List<String>
)
