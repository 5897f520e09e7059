/*
 * Wraps a single string, charStr; as a data class, equality compares that string.
 */
package com.im.halochat.ui.compose.message.bean

data class CharBean(val charStr: String)
