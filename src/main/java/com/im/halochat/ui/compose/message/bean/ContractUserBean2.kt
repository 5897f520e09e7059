package com.im.halochat.ui.compose.message.bean

/**
 * Same grouping as ContractUserBean, over SearchGlobalUserInfoBean entries.
 */
data class ContractUserBean2(val char: String, val users: List<SearchGlobalUserInfoBean>)
