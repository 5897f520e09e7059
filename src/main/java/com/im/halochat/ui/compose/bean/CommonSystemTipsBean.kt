/*
 * Single user ids default to empty strings, while both id lists default to null and can be
 * reassigned.
 */
package com.im.halochat.ui.compose.bean

data class CommonSystemTipsBean(
    val grab_user_id: String? = "",
    val sender_id: String? = "",
     val operator_user_id: String? = "",
     val new_owner_id: String? = "",
     val user_id: String? = "",
     val uid: String? = "",
     var admin_user_ids: List<String>? = null,
     var user_ids: List<String>? = null
)
