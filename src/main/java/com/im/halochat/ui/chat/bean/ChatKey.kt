/*
 * Groups device, ik, spk and a list of opks strings; all required.
 */
package com.im.halochat.ui.chat.bean

data class ChatKey(
    val device: String,
    val ik: String,
    val spk: String,
    val opks: List<String>
)
