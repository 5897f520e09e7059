/*
 * Pairs a device string with a single key package string, both passed as given.
 */
package com.im.halochat.ui.chat.bean

data class UseKeyBean(val device: String,val key_package: String)
