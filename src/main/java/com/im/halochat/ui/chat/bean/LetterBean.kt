/*
 * Pairs a letter string with a mutable selected flag, which starts as false.
 */
package com.im.halochat.ui.chat.bean

data class LetterBean(val letter: String, var select: Boolean = false)
