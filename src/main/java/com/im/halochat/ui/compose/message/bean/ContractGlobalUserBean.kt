/*
 * Groups a list of SearchGlobalUserInfoBean under one char string key.
 */
package com.im.halochat.ui.compose.message.bean

data class ContractGlobalUserBean(val char: String, val users: List<SearchGlobalUserInfoBean>)
