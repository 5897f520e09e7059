/*
 * Sizing values for the emoji color picker popup, in dp, with the item size derived from the
 * current theme and scale factor.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale

object EmojiColorItemPickerConstant {
    val lazyRowHorizontalPadding = 8.dp
    val itemSpacing = lazyRowHorizontalPadding
    val dividerThickness = 1.dp
    val popupHorizontalMargin = 8.dp
    const val dragMultiplier = 2f

    /**
     * Item size is a fixed 30dp base passed through the scale extension with the theme and scale
     * factor.
     */
    fun getItemSize(localTheme: AppThemeState, localScale: Float): Dp = 30.dp.scale(localTheme, localScale)
}
