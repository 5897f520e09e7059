/*
 * Pairs a popup action with the callback run when it is chosen.
 */
package com.im.halochat.ui.compose.common

data class ImagePopupItem(
    val action: ImagePopupAction,
    val onClick: () -> Unit
)
