/*
 * Holds update_fail_list, a nullable list of strings that defaults to null.
 */
package com.im.halochat.ui.compose.bean

data class AddAdminBean(
    var update_fail_list: List<String>? = null
)
