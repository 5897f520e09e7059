/*
 * Carries a group id plus a mutable map of option keys to integer values.
 */
package com.im.halochat.ui.compose.bean

data class GroupOptionsPartialChangedBean(
        val group_id: String? = "",
        var data: MutableMap<String, Int> = mutableMapOf(),
)
