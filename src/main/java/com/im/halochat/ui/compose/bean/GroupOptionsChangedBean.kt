/*
 * Holds one group option change: group id, option key and integer value.
 */
package com.im.halochat.ui.compose.bean

data class GroupOptionsChangedBean(
    var gid: String,
    val key: String,
    var `val`: Int,
)
