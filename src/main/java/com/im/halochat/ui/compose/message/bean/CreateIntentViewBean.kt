/*
 * Pairs two Int values, resId and title; equal pairs compare equal.
 */
package com.im.halochat.ui.compose.message.bean

data class CreateIntentViewBean(
    val resId: Int,
    val title: Int
)
