/*
 * Holds one emoji's character, codes, name and grouping labels.
 */
package com.im.halochat.ui.chat.bean

data class EmojiBeanItem(
    val category: String,
    val char: String,
    val codes: String,
    val group: String,
    val name: String,
    val subgroup: String
)
