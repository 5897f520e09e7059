/*
 * Wraps a reassignable, nullable list of GroupInfoBean that defaults to null.
 */
package com.im.halochat.ui.compose.bean

data class CommonGroup(
     var groups: List<GroupInfoBean>? = null
)
