/*
 * Carries strings in not_allow_join_list, a non-null list without a default.
 */
package com.im.halochat.ui.calls.bean

data class NotJoinList(
    val not_allow_join_list: List<String>
)
