/*
 * Holds a list of user ID strings, which is null by default rather than empty.
 */
package com.im.halochat.sdk.bean

data class BlockUserListBean(
    val user_ids: List<String>? = null
)
