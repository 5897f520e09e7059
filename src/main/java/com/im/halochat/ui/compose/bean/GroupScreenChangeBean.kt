/*
 * Carries only the id of the user who made the screen change.
 */
package com.im.halochat.ui.compose.bean

data class GroupScreenChangeBean(
        val operator_user_id: String? = "",
)
