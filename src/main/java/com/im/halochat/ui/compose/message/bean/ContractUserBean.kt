/*
 * Groups a list of SearchUserInfoBean under one char string key.
 */
package com.im.halochat.ui.compose.message.bean

data class ContractUserBean(val char: String, val users: List<SearchUserInfoBean>)
