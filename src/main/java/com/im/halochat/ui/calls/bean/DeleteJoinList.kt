/*
 * Carries the strings of a removal result in a non-null remove_fail_list.
 */
package com.im.halochat.ui.calls.bean

data class DeleteJoinList(
    val remove_fail_list: List<String>
)
