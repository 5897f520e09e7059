/*
 * Holds one group setting as a category, a key and an integer value.
 */
package com.im.halochat.sdk.bean

data class GroupSettingItem(
    val category: Int,
    val key: String,
    val `val`: Int
)
