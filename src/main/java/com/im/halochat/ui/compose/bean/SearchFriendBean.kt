/*
 * One user from a search result. Every field is nullable and defaults to an empty string.
 * getShowName builds the display name from the first and last names, falling back to name.
 */
package com.im.halochat.ui.compose.bean

/**
 * 搜索结果里的一个用户
 */
data class SearchFriendBean(
    val user_id: String? = "",
    val name: String? = "",
    val first_name: String? = "",
    val last_name: String? = "",
    val username: String? = "",
    val avatar: String? = "",
    val avatar_color: String? = "",
) {
    // 有名、姓时显示 "名 姓"，否则显示 name
    fun getShowName(): String {
        // Nulls and blanks are dropped before joining. For example, first_name "Ann" with
        // last_name null gives "Ann". If both are blank, full is "", and name, or "" when name is
        // null, is returned.
        val full = listOfNotNull(first_name, last_name).filter { it.isNotBlank() }.joinToString(" ")
        return full.ifBlank { name ?: "" }
    }
}
