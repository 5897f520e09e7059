/*
 * Minimal holders with one defaulted field each, so each type can be built without arguments.
 */
package com.im.halochat.ui.compose.user.profile

/**
 * 个人主页 UI 状态中引用的记录类型（购买记录 / 付费解锁记录、搜索到的用户、群）。
 * PersonalHomepageUiState 只持有它们，不读取字段。
 */
data class BuyGoodsRecord(
    val id: String = "",
)

sealed class SearchResult {
    data class Other(val userId: String = "") : SearchResult()
}

data class GroupRoom(
    val gid: String = "",
)
