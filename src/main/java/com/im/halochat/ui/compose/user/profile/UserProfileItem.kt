/*
 * Holds one category name, cate, with a map of string keys to string values.
 */
package com.im.halochat.ui.compose.user.profile

data class UserProfileItem(
    val cate: String,
    val data: Map<String, String>
)
